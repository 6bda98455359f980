package cz.jalmevel.cityguide.camera;

/**
 * Progress of a report upload as the upload services publish it. status 1: running (progress 0
 * to 100), 2: done, 3: failed.
 */
public class ReportStatus {

	public final int status;
	public final int progress;

	public ReportStatus(int status, int progress) {
		this.status = status;
		this.progress = progress;
	}

	public interface ReportStatusListener {
		void onStatusChanged(ReportStatus status);
	}
}
