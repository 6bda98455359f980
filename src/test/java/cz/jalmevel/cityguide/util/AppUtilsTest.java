package cz.jalmevel.cityguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cz.jalmevel.cityguide.constant.AttributeType;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accent folding that list search compares by, and the street notices a user is subscribed to. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void searchTextAndQueryMatchWithoutAccents() {
        String searchText = AppUtils.stripAccents("Úřad městské části Praha 12, Žluťoučký kůň".toLowerCase());
        assertEquals("urad mestske casti praha 12, zlutoucky kun", searchText);
        assertTrue(searchText.contains(AppUtils.stripAccents("městské".toLowerCase())));
        assertEquals("", AppUtils.stripAccents(null));
    }

    @Test
    public void streetNoticesAreSubscribedUntilUnchecked() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(5, AppUtils.getSubscribedAttributeTypes(context).size());

        SettingsUtils.saveCheckState(context, SettingsUtils.STREET_KONTEJNERY_SUBSCRIBED_KEY, false);
        assertEquals(Arrays.asList(AttributeType.STREET_CLEANING.type, AttributeType.STREET_OTHER.type,
                AttributeType.STREET_BIO_CONTAINER.type, AttributeType.STREET_BRANCH_CONTAINER.type),
                AppUtils.getSubscribedAttributeTypes(context));
    }
}
