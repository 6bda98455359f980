package cz.jalmevel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionResult;
import cz.jalmevel.action.ActionResultHandler;
import cz.jalmevel.action.ActionService;

import org.importer.ImporterException;

/**
 * Progress screen of one action: launchActionService starts it, and its result comes back to
 * the caller's onActivityResult as the extra "actionResult" ("SUCCESS" or the failure reason),
 * read with onActionResult. A failure the "resultHandler" extra does not leave to the caller is
 * shown first, with the handler's message or the default one.
 */
public abstract class ActionActivity extends Activity implements ActionListener {

    public static final int REQUEST_CODE = 55446;

    public static final String EXTRA_RESULT = "actionResult";

    private static final String DEFAULT_ERROR = "Nepodařilo se načíst data ze serveru. Zkuste to prosím později.";

    private boolean resultReceived = false;

    public abstract void launchActionService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout layout = new FrameLayout(this);
        layout.addView(new ProgressBar(this), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);

        ActionService.addListener(this);

        // A recreated screen keeps waiting for the action already started.
        if (savedInstanceState == null) {
            launchActionService();
        }
    }

    @Override
    protected void onDestroy() {
        ActionService.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onActionEvent(ActionEvent event) {
        if (resultReceived || isFinishing()) {
            return;
        }

        if (event.type == ActionEvent.TYPE_SUCCESS) {
            resultReceived = true;
            finishWith(ActionResult.SUCCESS);
        } else if (event.type == ActionEvent.TYPE_FAILURE) {
            resultReceived = true;
            final String reason = event.exception instanceof ImporterException
                    ? ((ImporterException) event.exception).getReason().name()
                    : ImporterException.Reason.UNKNOWN.name();
            ActionResultHandler handler = (ActionResultHandler) getIntent().getSerializableExtra("resultHandler");

            if (handler != null && handler.isHandledByCaller(reason)) {
                finishWith(reason);
                return;
            }

            String message = handler != null ? handler.getMessage(this, reason) : null;
            new AlertDialog.Builder(this)
                    .setMessage(message != null ? message : DEFAULT_ERROR)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finishWith(reason);
                        }
                    })
                    .show();
        } else {
            // The service stopped without a result for this screen (the action was cancelled or
            // replaced): the caller gets no result.
            finish();
        }
    }

    private void finishWith(String code) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, code);
        setResult(ActionResult.SUCCESS.equals(code) ? RESULT_OK : RESULT_FIRST_USER, data);
        finish();
    }

    /**
     * The result of an ActionActivity started with the default request code 55446, else null.
     */
    public static ActionResult onActionResult(int requestCode, int resultCode, Intent data) {
        return onActionResult(REQUEST_CODE, requestCode, resultCode, data);
    }

    /**
     * The result of the activity started with expectedRequestCode, else null. A result without
     * the "actionResult" extra is read from its result code: RESULT_OK is SUCCESS.
     */
    public static ActionResult onActionResult(int expectedRequestCode, int requestCode, int resultCode, Intent data) {
        if (requestCode != expectedRequestCode) {
            return null;
        }
        if (data == null || data.getStringExtra(EXTRA_RESULT) == null) {
            return new ActionResult(resultCode == RESULT_OK ? ActionResult.SUCCESS : ImporterException.Reason.UNKNOWN.name());
        }
        return new ActionResult(data.getStringExtra(EXTRA_RESULT));
    }
}
