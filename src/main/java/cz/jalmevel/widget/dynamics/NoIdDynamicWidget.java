package cz.jalmevel.widget.dynamics;

/**
 * Dynamic widget that carries no id of its own.
 */
public abstract class NoIdDynamicWidget<VH extends ViewHolder> extends DynamicWidget<VH> {

	public NoIdDynamicWidget() {
		super(-1L);
	}
}
