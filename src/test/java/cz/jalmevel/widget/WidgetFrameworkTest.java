/*
 * Checks the widget list framework: DynamicWidgetListAdapter maps widgets onto views recycled by
 * registered class, StaticWidgetListActivity keeps each form row's own view and state, and the
 * library screens show a ListView or a draggable list in a ScrollView. The nested classes are
 * fixtures: Line shows text, Field is an EditText row, and each activity fills its model during
 * creation.
 */
package cz.jalmevel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cz.jalmevel.host.HostApplication;
import cz.jalmevel.utils.R;
import cz.jalmevel.widget.dynamics.DynamicWidgetListActivity;
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.ImageWidget;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.TextViewHolder;
import cz.jalmevel.widget.statics.DraggableStaticWidgetListActivity;
import cz.jalmevel.widget.statics.DraggableStaticWidgetListView;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListActivity;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The rules the list and form screens rest on: row recycling by class, forms that build their rows at once and survive recreation, drag to reorder. */
@RunWith(RobolectricTestRunner.class)
public class WidgetFrameworkTest {

    /**
     * A list row that inflates Android's one-line item layout and writes its text into text1
     * through a TextViewHolder.
     */
    public static class Line extends NoIdDynamicWidget<TextViewHolder> {
        final String text;
        Line(String text) { this.text = text; }
        @Override public int getViewLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public TextViewHolder createViewHolder(View view) {
            TextViewHolder holder = new TextViewHolder();
            holder.txtview = (TextView) view.findViewById(android.R.id.text1);
            return holder;
        }
        /**
         * super.map runs first and the text is set after it, so a recycled view shows this
         * widget's text, not that of the widget mapped onto it before.
         */
        @Override public void map(Context context, MapperContext mapperContext, TextViewHolder holder) {
            super.map(context, mapperContext, holder);
            holder.txtview.setText(text);
        }
    }

    /**
     * Same layout and mapping as Line, but a class of its own, so the adapter gives it a separate
     * view type.
     */
    public static class OtherLine extends Line {
        OtherLine(String text) { super(text); }
    }

    /** A form field; rows of this kind share one view id, as the app's edit rows do. */
    public static class Field extends StaticWidget {
        String text;
        final List<String> calls = new ArrayList<>();
        public Field() { }
        Field(String text) { this.text = text; }
        /**
         * Layout id 0: the view is built in code by getView, not inflated.
         */
        @Override public int getViewLayoutId() { return 0; }
        @Override public View getView(Context context, LayoutInflater inflater) {
            // A held view is returned as it is, keeping its typed text; otherwise a new EditText
            // is made, and every field gets the same id android.R.id.edit.
            if (view != null) return view;
            EditText edit = new EditText(context);
            edit.setId(android.R.id.edit);
            return edit;
        }
        /**
         * calls records the view lifecycle in order, which the form test compares with expected
         * sequences.
         */
        @Override public void onViewCreated() { super.onViewCreated(); calls.add("created"); }
        @Override public void onViewDestroyed() { super.onViewDestroyed(); calls.add("destroyed"); }
        @Override public void redraw() { super.redraw(); ((EditText) view).setText(text); }
        String typed() { return ((EditText) view).getText().toString(); }
        /**
         * Each field saves what is typed under "text" and takes it back as its text on restore, so
         * the text survives recreation without relying on the shared view id.
         */
        @Override protected void onSaveInstanceState(Bundle outState) { outState.putString("text", typed()); }
        @Override protected void onRestoreInstanceState(Bundle state) { text = state.getString("text"); }
    }

    public static class FormActivity extends StaticWidgetListActivity {
        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Rows are added only on first creation; on recreation the framework brings them back,
            // as the recreation test checks with its count of two.
            if (savedInstanceState == null) {
                adapter.getModel().add(new Field("Jana"));
                adapter.getModel().add(new Field("Novák"));
            }
        }
        StaticWidgetListModel model() { return adapter.getModel(); }
    }

    @Test
    public void rowsAreRecycledOnlyForTheirOwnRegisteredClass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapperContext mc = new MapperContext();
        mc.register(Line.class);
        mc.register(OtherLine.class);
        mc.register(Line.class); // registered again by a subclass screen: keeps its type
        DynamicWidgetListAdapter adapter = new DynamicWidgetListAdapter(activity, mc);
        adapter.getModel().add(new Line("a"));
        adapter.getModel().add(new OtherLine("b"));
        adapter.getModel().add(new Line("c"));
        adapter.getModel().add(new NoIdDynamicWidget<TextViewHolder>() { // class nobody registered
            @Override public int getViewLayoutId() { return android.R.layout.simple_list_item_1; }
        });
        adapter.notifyDataSetChanged();

        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        // The anonymous subclass is a class of its own, so its row gets IGNORE_ITEM_VIEW_TYPE.
        assertEquals(Adapter.IGNORE_ITEM_VIEW_TYPE, adapter.getItemViewType(3));

        View first = adapter.getView(0, null, null);
        assertEquals("a", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // a row of the same class is reused and mapped again with the new widget's text
        View third = adapter.getView(2, first, null);
        assertSame(first, third);
        assertEquals("c", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());
        // the unregistered row gets a view of its own
        assertNotSame(first, adapter.getView(3, first, null));
    }

    @Test
    @Config(application = HostApplication.class)
    public void anImageRowReusedForAResourceImageDropsTheLoadedPicture() throws Exception {
        // The test runs under HostApplication, which mounts external storage before the app
        // starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapperContext mc = new MapperContext();
        mc.register(ImageWidget.class);
        DynamicWidgetListAdapter adapter = new DynamicWidgetListAdapter(activity, mc);
        // The first row loads a picture from a file URI; the second shows a drawable resource.
        adapter.getModel().add(new ImageWidget(1, Uri.fromFile(new File("src/main/res/drawable/placeholder_error.png")), null));
        adapter.getModel().add(new ImageWidget(2, R.drawable.placeholder_loading, null));
        adapter.notifyDataSetChanged();

        View row = adapter.getView(0, null, null);
        ImageView image = (ImageView) row.findViewById(R.id.image);
        assertNotNull(image.getDrawable());
        // Both rows are ImageWidget, so the second reuses the first row's view.
        assertSame(row, adapter.getView(1, row, null));
        // Ten rounds of 50 ms sleep and 100 ms of main-looper time give the first row's load about
        // half a second of real time to finish and deliver.
        for (int i = 0; i < 10; i++) { // time for the first row's load to finish
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Once that late load has finished, the reused view shows no drawable, so the first row's
        // picture did not land on the second row.
        assertNull(image.getDrawable());
    }

    @Test
    public void formRowsAreShownWhenAddedAndTakenAwayWhenRemoved() {
        FormActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        StaticWidgetListModel model = activity.model();
        Field jana = (Field) model.get(0);
        assertEquals("Jana", jana.typed());

        Field middle = new Field("Petr");
        // Inserting at index 1 puts the field's view between the other two in the widgetList
        // container.
        model.add(1, middle);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.widgetList);
        assertEquals(3, container.getChildCount());
        assertSame(middle.getView(activity, null), container.getChildAt(1));

        // removed and added again elsewhere, it moves with its own view
        View middleView = middle.getView(activity, null);
        // Removing calls onViewDestroyed and adding calls onViewCreated again, yet the same
        // EditText comes back, since getView returns the view the field holds.
        model.remove(middle);
        model.add(0, middle);
        assertSame(middleView, container.getChildAt(0));
        assertEquals(List.of("created", "destroyed", "created"), middle.calls);

        // Removing through the model's iterator also destroys the row's view and takes it out of
        // the container.
        for (Iterator<StaticWidget> it = model.iterator(); it.hasNext(); ) {
            if (it.next() == jana) it.remove();
        }
        assertEquals(2, model.size());
        assertEquals(List.of("created", "destroyed"), jana.calls);
        assertEquals(null, jana.getView(activity, null).getParent());
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void aRecreatedFormGetsBackEachFieldWithItsOwnText() {
        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class).setup();
        ((EditText) ((Field) controller.get().model().get(1)).getView(controller.get(), null)).setText("Nováková");

        // recreate saves state, destroys the activity and builds a new one from the saved Bundle,
        // so onCreate sees a non-null state and adds no rows.
        controller.recreate();

        StaticWidgetListModel model = controller.get().model();
        assertEquals(2, model.size());
        // both rows use the same view id; neither takes the other's text
        assertEquals("Jana", ((Field) model.get(0)).typed());
        // Android keeps a view's state by its id, so two EditTexts sharing android.R.id.edit could
        // both get one text back; each field's own saved state keeps them apart.
        assertEquals("Nováková", ((Field) model.get(1)).typed());
    }

    public static class ReorderActivity extends DraggableStaticWidgetListActivity {
        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A, B and C go into the draggable list's model in that order, which the reorder test
            // reads back.
            for (String name : new String[] {"A", "B", "C"}) {
                ((DraggableStaticWidgetListView) findViewById(R.id.widgetList)).getModel().add(new Field(name));
            }
        }
    }

    public static class LinesActivity extends DynamicWidgetListActivity {
        /**
         * Line is registered on top of the base mapper context so the list can map Line rows.
         */
        @Override protected MapperContext createMapperContext() {
            MapperContext mc = super.createMapperContext();
            mc.register(Line.class);
            return mc;
        }
        @Override protected DynamicWidgetListModel createModel(Bundle savedInstanceState) {
            DynamicWidgetListModel model = super.createModel(savedInstanceState);
            model.add(new Line("Radnice"));
            model.add(new Line("Knihovna"));
            return model;
        }
    }

    @Test
    public void theLibraryListScreenShowsTheRowsASubclassGives() {
        LinesActivity activity = Robolectric.buildActivity(LinesActivity.class).setup().get();
        ListView listView = (ListView) activity.findViewById(R.id.listView);
        // ListView creates its row views only when laid out, so it is measured and laid out at 480
        // by 800 pixels before its children are counted.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        assertEquals(2, listView.getChildCount());
        assertEquals("Knihovna", ((TextView) listView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void theLibraryReorderScreenDropsALongPressedRowWhereTheFingerIsReleased() {
        ReorderActivity activity = Robolectric.buildActivity(ReorderActivity.class).setup().get();
        ScrollView scrollView = (ScrollView) activity.findViewById(R.id.scrollView);
        DraggableStaticWidgetListView list = (DraggableStaticWidgetListView) activity.findViewById(R.id.widgetList);
        // The ScrollView holding the list is laid out so its rows get positions that the touches
        // can aim at.
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 480, 800);

        View a = list.getChildAt(0);
        View c = list.getChildAt(2);
        // The touch starts at the middle of row A and ends at the middle of row C, both at x 10.
        float startY = a.getTop() + a.getHeight() / 2f;
        float endY = c.getTop() + c.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, startY, 0));
        // Running the main looper just past the long-press timeout turns the press into a drag
        // before the move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 10, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_MOVE, 10, endY, 0));
        // Releasing over C drops A there: B and C move up and A ends last.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, 10, endY, 0));

        StringBuilder order = new StringBuilder();
        for (StaticWidget w : list.getModel()) order.append(((Field) w).typed());
        assertEquals("BCA", order.toString());
        // The row's view moves with it, so the third child is A's view.
        assertSame(list.getModel().get(2).getView(activity, null), list.getChildAt(2));
    }

}
