/*
 * Wraps a custom action bar layout inside an activity. The constructor finds the title, logo, one
 * action shown as text or image, a search view and a divider by id, hides the action and search
 * views, and applies developer and divider styling. Callers then set the title, enable the action,
 * toggle search and the soft keyboard, or show and hide the whole bar. Action clicks go to the
 * hosting BaseActivity or BaseAppCompatActivity, and search text changes go to the activity only
 * when it is a SearchActivity.
 */
package cz.jalmevel.cityguide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import cz.jalmevel.cityguide.util.DeveloperUtils;

public class ActionBar implements View.OnClickListener {

	private Activity activity;
	private TextView txtTitle, txtAction1;
	private ImageView imgLogo, imgAction1;
    private SearchView searchView;
    private View actionBar, lineActionBar;
	
	public ActionBar(Activity activity) {
		this.activity = activity;
		
		actionBar = activity.findViewById(R.id.actionbar);
		// In developer mode the bar gets a separate background colour.
		if (DeveloperUtils.isDeveloper()) {
			actionBar.setBackgroundResource(R.color.actionbar_developer_bgcolor);
		}
		txtTitle = (TextView)activity.findViewById(R.id.actionbar_txtTitle);
		imgLogo = (ImageView)activity.findViewById(R.id.actionbar_logo);
		txtAction1 = (TextView)activity.findViewById(R.id.actionbar_txtAction1);
		imgAction1 = (ImageView)activity.findViewById(R.id.actionbar_imgAction1);
        //find search in action bar
        searchView = (SearchView) activity.findViewById(R.id.actionbar_search);

        lineActionBar = activity.findViewById(R.id.lineActionBar);
		
		// Both action views share this listener, and onClick passes on the clicked view so the
		// activity can tell them apart.
		txtAction1.setOnClickListener(this);
		imgAction1.setOnClickListener(this);
		
		// The action views and search start hidden, so callers must enable whatever they use.
		txtAction1.setVisibility(View.GONE);
		imgAction1.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);

        // A resource flag decides whether the divider below the bar uses an image background.
        if (Application.App.getContext().getResources().getBoolean(R.bool.use_image_as_top_divider)) {
            lineActionBar.setBackgroundResource(R.drawable.actionbar_divider);
        }
	}
	
	public void setTitle(int titleResourceId) {
		setTitle(activity.getString(titleResourceId));
	}
	
	public void setTitle(String title) {
        setTitle(title, false);
    }

    /**
     * A title containing '<' is treated as HTML and rendered through Html.fromHtml, so "Old
     * <b>Town</b>" shows "Town" in bold. With textStyleNormalIfHtml the typeface is reset to
     * normal first, so only the markup sets the style. A null title goes to plain setText.
     */
    public void setTitle(String title, boolean textStyleNormalIfHtml) {
        if (title != null && title.contains("<")) {
            if (textStyleNormalIfHtml) {
                txtTitle.setTypeface(null, Typeface.NORMAL);
            }
            txtTitle.setText(Html.fromHtml(title));
        } else {
            txtTitle.setText(title);
        }
	}

    public void setTitleColor(int color) {
        txtTitle.setTextColor(color);
    }

	public void enableAction1Img(boolean value) {
		if (imgAction1 != null) {
			imgAction1.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}
	
	public void enableAction1Text(boolean value) {
		if (txtAction1 != null) {
			txtAction1.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}
	
	public void setAction1Img(int resourceId) {
		if (imgAction1 != null) {
			imgAction1.setImageResource(resourceId);
		}
	}

	public void setAction1Text(String text) {
		if (txtAction1 != null) {
			txtAction1.setText(text);
		}
	}

	public void setAction1Text(int textId) {
		if (txtAction1 != null) {
			txtAction1.setText(textId);
		}
	}

	public ImageView getLogoImageView() {
		return imgLogo;
	}
	
	/**
	 * android.widget.SearchView exists from Honeycomb (API 11) on, which the annotation states.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void enableSearch(boolean value) {
        if (searchView != null) {
            searchView.setVisibility(value ? View.VISIBLE : View.GONE);
        }
        if (value) {
            searchView.setVisibility(View.VISIBLE);

            // Both callbacks return false, which leaves the SearchView's default handling in
            // place. Submitting clears focus from the focused view, and each text change is
            // forwarded to a SearchActivity host.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit( String query) {
                    ActionBar.this.activity.getCurrentFocus().clearFocus();
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String newText) {
                    if (ActionBar.this.activity instanceof SearchActivity) {
                        ((SearchActivity)ActionBar.this.activity).onQueryTextChange(newText);
                    }
                    return false;
                }
            });
            searchView.setFocusable(true);
            // Un-iconifying expands the search view straight to its text field.
            searchView.setIconified(false);

        } else {
            searchView.setVisibility(View.GONE);
            // Removing the listener stops text changes reaching the activity while search is off.
            searchView.setOnQueryTextListener(null);
        }
	}

    public void switchKeyboard(boolean value) {
        if (value) {
            showSoftKeyboard();
        } else {
            hideSoftKeyboard();
        }
    }

	private void showSoftKeyboard() {
        if (searchView != null) {
            // The search view takes focus before the keyboard is forced open, and SHOW_FORCED
            // keeps the keyboard up until it is hidden explicitly.
            searchView.requestFocusFromTouch();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideSoftKeyboard() {
        if (searchView != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the search view's window token, with no extra flags.
            inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

	/**
	 * A title's line count is known only after layout, so the check waits for a global layout
	 * pass. The listener removes itself on its first call, using the method name that matches the
	 * platform version.
	 */
	public void setBiggerRightMarginTitle() {
        final ViewTreeObserver vto = txtTitle.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = txtTitle.getViewTreeObserver();

                // remove the listener to only call the handler once
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                // a title wrapped to more lines gets a smaller right margin and left alignment
                if (txtTitle.getLineCount() > 1) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)txtTitle.getLayoutParams();
                    int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_title_marginLeft);
                    int marginRight = activity.getResources().getDimensionPixelSize(R.dimen.actionbar_title_marginRightSmall);
                    mlp.setMargins(marginLeft, 0, marginRight, 0);
                    txtTitle.setLayoutParams(mlp);
                    txtTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
            }
        });
    }

	public void hide() {
		actionBar.setVisibility(View.GONE);
	}
	
	public void show() {
		actionBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// Clicks are passed on only to activities of these two base types; any other host ignores
		// them.
		if (activity instanceof BaseActivity)
			((BaseActivity)activity).onActionClicked(view);
		else if(activity instanceof BaseAppCompatActivity) {
			((BaseAppCompatActivity)activity).onActionClicked(view);
		}
	}

	/**
	 * The listener replaces any earlier one, and null removes click handling from the logo.
	 */
	public void setActionLogo(View.OnClickListener onClickListener) {
		if (imgLogo != null) {
			imgLogo.setOnClickListener(onClickListener);
		}
	}
}
