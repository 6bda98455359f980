package cz.jalmevel.cityguide.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcel;

import cz.jalmevel.util.B;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Map contents travel to the map screen as intent extras, singly and as an array. */
@RunWith(RobolectricTestRunner.class)
public class MapContentTest {

    @Test
    public void contentsArrayComesBackFromAParcelledIntent() {
        Intent intent = new Intent();
        intent.putExtra("PARAM_MAP_CONTENTS", new MapContent[] {
                new MapContent(7L, MapContent.Type.GALLERY_GUIDE, true),
                new MapContent(8L, MapContent.Type.GALLERY_GUIDE, true, 81L)});

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        MapContent[] contents = (MapContent[]) B.getSerializable(received, "PARAM_MAP_CONTENTS");
        assertEquals(2, contents.length);
        assertEquals(-1L, contents[0].selectedGalleryPointGuid);
        assertEquals(81L, contents[1].selectedGalleryPointGuid);
        assertEquals(MapContent.Type.GALLERY_GUIDE, contents[1].type);
    }
}
