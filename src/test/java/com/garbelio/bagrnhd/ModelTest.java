/*
 * Tests parsing and parceling in the model layer on fixed JSON strings. PAGE is one list page.
 * INFO is an info answer with a %s slot that takes OWNER or nothing. The tests check the page
 * count kept in TempData, the fallbacks for missing sizes, errors on failed or broken answers,
 * owner and licence reading, and that Photo and PhotoInfo come back unchanged from a Parcel.
 */
package com.garbelio.bagrnhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;
import android.os.Parcelable;

import com.garbelio.bagrnhd.model.License;
import com.garbelio.bagrnhd.model.Photo;
import com.garbelio.bagrnhd.model.PhotoInfo;
import com.garbelio.bagrnhd.utils.TempData;
import com.garbelio.bagrnhd.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    /**
     * Has "pages" 7. The second photo has no url_l and no o_width or o_height, which exercises the
     * fallbacks.
     */
    private static final String PAGE = "{\"photos\":{\"page\":1,\"pages\":7,\"perpage\":2,\"total\":13,\"photo\":["
            + "{\"id\":\"1\",\"tags\":\"red car\",\"url_q\":\"q1\",\"url_m\":\"m1\",\"url_l\":\"l1\",\"o_width\":\"4000\",\"o_height\":\"3000\"},"
            + "{\"id\":\"2\",\"tags\":\"\",\"url_q\":\"q2\",\"url_m\":\"m2\"}]},\"stat\":\"ok\"}";
    private static final String INFO = "{\"photo\":{\"id\":\"1\",\"license\":\"4\",%s\"dates\":{\"posted\":\"1500000000\"},"
            + "\"views\":\"321\",\"comments\":{\"_content\":\"7\"},\"usage\":{\"candownload\":0,\"canshare\":1}},\"stat\":\"ok\"}";
    /**
     * Nulls for location and path_alias check how JSON nulls are read.
     */
    private static final String OWNER = "\"owner\":{\"nsid\":\"9@N01\",\"username\":\"jo\",\"realname\":\"Jo Doe\","
            + "\"location\":null,\"iconserver\":\"0\",\"iconfarm\":0,\"path_alias\":null},";

    @Test
    public void photoPageGivesPhotosAndKeepsItsPageCount() throws Exception {
        List<Photo> photos = Photo.flickrPhotoToPhoto(Utils.jsonToPhotoListWithTempData(PAGE));
        assertEquals(7, TempData.getInstance().pages);
        assertEquals(2, photos.size());
        Photo first = photos.get(0);
        assertEquals(List.of("1", "q1", "m1", "l1", "red car", "4000,3000"),
                List.of(first.photoId, first.thumb, first.pic_m, first.pic_xl, first.tags, first.size));
        // no large size and no original size
        assertEquals("m2", photos.get(1).pic_xl);
        assertEquals("", photos.get(1).size);
    }

    @Test
    public void failAnswersAndMalformedJsonThrowTheJsonException() {
        // Preset to 3: each answer throws before the page count is assigned, so the value must
        // survive the loop.
        TempData.getInstance().pages = 3;
        // "<html>" and "" fail in the JSONObject constructor. The fail answer parses but has no
        // "photos" or "photo" object.
        for (String answer : new String[]{"{\"stat\":\"fail\",\"code\":1,\"message\":\"Photo not found\"}", "<html>", ""}) {
            assertThrows(JSONException.class, () -> Utils.jsonToPhotoListWithTempData(answer));
            assertThrows(JSONException.class, () -> PhotoInfo.jsonToPhotoInfoData(answer));
        }
        assertEquals(3, TempData.getInstance().pages);
    }

    @Test
    public void photoInfoReadsOwnerDateLicenceCountsAndUsage() throws Exception {
        PhotoInfo info = PhotoInfo.jsonToPhotoInfoData(String.format(INFO, OWNER));
        assertEquals("Jo Doe", info.owner.realname);
        assertEquals("9@N01", info.owner.nsid);
        assertEquals("null", info.owner.path_alias); // a JSON null reads as "null", which the detail page skips
        assertEquals("1500000000", info.datePosted);
        assertEquals("Attribution License", License.getLicense(info.license).getName());
        assertEquals(List.of(321, 7, 0, 1), List.of(info.viewCount, info.commentCount, info.canDownload, info.canShare));
        // An unknown licence id gives an empty name rather than an error.
        assertEquals("", License.getLicense("77").getName());

        // An empty slot drops the owner key; the owner then reads as null while the counts are
        // still parsed.
        PhotoInfo noOwner = PhotoInfo.jsonToPhotoInfoData(String.format(INFO, ""));
        assertNull(noOwner.owner);
        assertEquals(321, noOwner.viewCount);
    }

    @Test
    public void photoAndPhotoInfoSurviveAParcel() throws Exception {
        Photo photo = Photo.flickrPhotoToPhoto(Utils.jsonToPhotoList(PAGE)).get(0);
        Photo photoBack = throughParcel(photo, Photo.CREATOR);
        assertEquals(List.of(photo.photoId, photo.thumb, photo.pic_m, photo.pic_xl, photo.tags, photo.size),
                List.of(photoBack.photoId, photoBack.thumb, photoBack.pic_m, photoBack.pic_xl, photoBack.tags, photoBack.size));

        PhotoInfo infoBack = throughParcel(PhotoInfo.jsonToPhotoInfoData(String.format(INFO, OWNER)), PhotoInfo.CREATOR);
        assertEquals("Jo Doe", infoBack.owner.realname);
        assertEquals("jo", infoBack.owner.username);
        assertEquals(List.of("1500000000", "4"), List.of(infoBack.datePosted, infoBack.license));
        assertEquals(List.of(321, 7, 0, 1), List.of(infoBack.viewCount, infoBack.commentCount, infoBack.canDownload, infoBack.canShare));
        assertNull(throughParcel(PhotoInfo.jsonToPhotoInfoData(String.format(INFO, "")), PhotoInfo.CREATOR).owner);
    }

    private static <T extends Parcelable> T throughParcel(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is reset to 0; otherwise the creator would
        // read from past the written data.
        parcel.setDataPosition(0);
        return creator.createFromParcel(parcel);
    }
}
