/*
 * Checks two Parcelable creators by writing a parcel and reading it back under Robolectric. The
 * DataHolder parcel is written by hand with SafeParcelWriter and includes fields the creator must
 * read past. The bitmap parcel is written by BitmapTeleporter itself, using the app cache as its
 * folder.
 */
package com.google.android.gms.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.CursorWindow;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParcelCreatorsTest {
  @Test
  public void dataHolderCreatorReadsTheColumnsAndMetadataWritten() {
    Bundle metadata = new Bundle();
    metadata.putString(DataBufferUtils.NEXT_PAGE_TOKEN, "n2");
    Parcel parcel = Parcel.obtain();
    // Field ids 1 to 4 carry the column names, the windows, the int 7 and the metadata bundle. Ids
    // 5 and 1000 carry values that the assertions expect not to become columns.
    int header = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeStringArray(parcel, 1, new String[] {"name", "age"}, false);
    // the sandbox cannot parcel a CursorWindow's shared memory: no window here
    SafeParcelWriter.writeTypedArray(parcel, 2, new CursorWindow[0], 0, false);
    SafeParcelWriter.writeInt(parcel, 3, 7);
    SafeParcelWriter.writeBundle(parcel, 4, metadata, false);
    SafeParcelWriter.writeString(parcel, 5, "unknown field", false);
    SafeParcelWriter.writeInt(parcel, 1000, 1);
    SafeParcelWriter.finishObjectHeader(parcel, header);
    // Rewinds to the start so the creator reads from the object header.
    parcel.setDataPosition(0);

    DataHolder holder = new DataHolderCreator().createFromParcel(parcel);
    assertTrue(holder.hasColumn("age"));
    assertFalse(holder.hasColumn("unknown field"));
    // No CursorWindow was written, so the holder has no rows even though its columns are known.
    assertEquals(0, holder.getCount());
    assertEquals("n2", holder.getMetadata().getString(DataBufferUtils.NEXT_PAGE_TOKEN));
    // Position equals size, so the creator consumed the whole object, including the fields it does
    // not use.
    assertEquals(parcel.dataSize(), parcel.dataPosition());
    parcel.recycle();
  }

  @Test
  public void bitmapTeleporterCreatorReadsBackTheBitmapWritten() {
    Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(Color.BLUE);
    BitmapTeleporter teleporter = new BitmapTeleporter(bitmap);
    // Gives the teleporter a writable folder in the app cache before it writes itself into the
    // parcel.
    teleporter.setTempDir(RuntimeEnvironment.getApplication().getCacheDir());
    Parcel parcel = Parcel.obtain();
    teleporter.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);

    Bitmap back = new BitmapTeleporterCreator().createFromParcel(parcel).get();
    assertEquals(3, back.getWidth());
    assertEquals(2, back.getHeight());
    // Pixel (2, 1) is the bottom-right corner of the 3x2 bitmap and is still blue after the round
    // trip.
    assertEquals(Color.BLUE, back.getPixel(2, 1));
    parcel.recycle();
  }
}
