/*
 * Walks the user through a guide's points in a swipeable gallery. The guide comes from the
 * intent's guid, and only points with a thumbnail path are shown. Each selection updates the
 * "n/size" title and records the point's guid. After a 400 ms delay the text area fades out, takes
 * the point's title, HTML short text and optional "more" link, and fades back in. "More" opens the
 * point detail, and the map action opens the guide on a map with the selected point. Gallery state
 * is saved, restored and destroyed together with the activity.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import cz.jalmevel.cityguide.entity.GalleryGuide;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.cityguide.gallery.Gallery;
import cz.jalmevel.cityguide.gallery.GalleryAdapter;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.HtmlExtended;

/**
 * Aktivita navigující uživatele při procházení prohlídkového  okruhu pro zobrazení bodů zájmu
 * a detailních informací.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    protected static final String PARAM_GUIDE_GUID = "PARAM_GUIDE_GUID";
    protected static final String PARAM_GUIDE_SELECTED= "PARAM_GUIDE_SELECTED";

    private View content;
    private TextView txtTitle, txtDesc, txtMore;
    private Gallery gallery;

    private GalleryAdapter adapter;
    private long guideGuid;

    /**
     * -1 means no point is selected. onClick opens details only for values above zero, and
     * TextChanger compares this value with its own point's guid.
     */
    private long selectedPointGuid = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_gallery);

        content = findViewById(R.id.content);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDesc = (TextView) findViewById(R.id.txtDescription);
        txtMore = (TextView) findViewById(R.id.txtMore);

        guideGuid = Bundles.getLong(getIntent(), PARAM_GUIDE_GUID, -1);
        // Read as an int, which matches the int extra of the three-argument intent factory; -1
        // when the extra is absent.
        selectedPointGuid = Bundles.getInt(getIntent(), PARAM_GUIDE_SELECTED, -1);

        GalleryGuide galleryGuide = DB.loadGuide(guideGuid);
        actionBar.setAction1Text(R.string.action_map);
        actionBar.enableAction1Text(true);

        GalleryAdapter adapter = new GalleryAdapter(this) {
            @Override
            public void onSelected(int index) {
                super.onSelected(index);
                // The title shows the position counting from 1, so index 0 of 5 points reads
                // "1/5".
                actionBar.setTitle((index + 1) + "/" + size());
                GalleryPoint point = getModel().get(index);

                selectedPointGuid = point.getGuid();

                // delay the text change so that fast swiping does not restart the animation
                Application.App.getHandler().postDelayed(
                        new TextChanger(point), 400);
            }
        };

        // Points without a thumbnail are left out, so gallery indexes can differ from the order of
        // points in the guide.
        for (GalleryPoint galleryPoint : AppUtils.extractGalleryPoints(galleryGuide)) {
            if (StringUtils.isNotEmpty(galleryPoint.getThumbnailPath())) {
                adapter.getModel().add(galleryPoint);
            }
        }

        gallery = new Gallery(this, findViewById(R.id.gallery));
        gallery.setAdapter(adapter);
    }

    private void changeText(final GalleryPoint point) {
        // The text is swapped only when the 200 ms fade-out ends, and then a 200 ms fade-in
        // starts. The content is never shown half-updated.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(content, "alpha", 0f);
        fadeOut.setDuration(200);
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                txtTitle.setText(point.getTitle());
                txtDesc.setText(HtmlExtended.fromHtml(point.getShortText()));
                // LinkMovementMethod makes links in the HTML short text clickable.
                txtDesc.setMovementMethod(LinkMovementMethod.getInstance());

                // The "more" link appears only for points that have a media cards definition URL.
                if (StringUtils.isEmpty(point.getMediaCardsDefinitionUrl())) {
                    txtMore.setVisibility(View.GONE);
                } else {
                    txtMore.setVisibility(View.VISIBLE);
                    txtMore.setText(R.string.gallery_guide_more);
                    txtMore.setOnClickListener(GuideActivity.this);

                }

                final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(content, "alpha", 1f);
                fadeIn.setDuration(200);
                fadeIn.start();
            }
        });
        fadeOut.start();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txtMore && selectedPointGuid > 0) {
            startActivity(GuidePointActivity.intent(this, selectedPointGuid));
        }
    }

    @Override
    public void onActionClicked(View view) {
        if (view.getId() == R.id.actionbar_txtAction1) {
            // The map opens on the whole guide, with the currently selected point passed along.
            MapContent mapContent = new MapContent(guideGuid, MapContent.Type.GALLERY_GUIDE, true, selectedPointGuid);
            startActivity(MapActivity.intent(this, mapContent));
        }
    }

    /**
     * Runs 400 ms after a selection and changes the text only if its point is still selected. If
     * the user swipes from A to B within 400 ms, A's runnable finds B selected and does nothing.
     */
    private class TextChanger implements Runnable {
        private final GalleryPoint point;

        public TextChanger(GalleryPoint point) {
            this.point = point;
        }

        @Override
        public void run() {
            if (selectedPointGuid == point.getGuid()) {
                changeText(point);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The gallery restores its own state after the activity has restored its state.
        gallery.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gallery.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The gallery is destroyed before the activity's own teardown.
        gallery.destroy();
        super.onDestroy();
    }

    public static Intent intent(Context context, long guideGuid) {
        Intent intent = Intents.intent(context, R.string.activity_guide);
        intent.putExtra(PARAM_GUIDE_GUID, guideGuid);
        return intent;
    }

    /**
     * The third argument travels as an int extra under PARAM_GUIDE_SELECTED and becomes the
     * initial selectedPointGuid.
     */
    public static Intent intent(Context context, long guideGuid, int selected) {
        Intent intent = Intents.intent(context, R.string.activity_guide);
        intent.putExtra(PARAM_GUIDE_GUID, guideGuid);
        intent.putExtra(PARAM_GUIDE_SELECTED, selected);
        return intent;
    }
}
