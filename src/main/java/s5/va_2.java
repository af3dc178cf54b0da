/*
 * Rebuilds a ua_2 from a SafeParcelable-format parcel, using the same header loop as the other
 * creators. Ids 2 to 17 each map to one typed reader, while id 1 and any other unknown id are
 * skipped. The parcel position is checked against end before the collected values go to the ua_2
 * constructor.
 */
package s5;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class va_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Any id missing from the parcel leaves its value at 0, false or null.
        int field2 = 0;
        int field5 = 0;
        boolean field17 = false;
        String field3 = null;
        String field4 = null;
        Point[] points = null;
        e7_2 field7 = null;
        o9_2 field8 = null;
        pa_2 field9 = null;
        ta_2 field10 = null;
        sa_2 field11 = null;
        c8_2 field12 = null;
        i4_2 field13 = null;
        j5_2 field14 = null;
        k6_2 field15 = null;
        byte[] bytes = null;
        // Fields may come in any order; a repeated id keeps its last value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                case 2:
                    field2 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    field5 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 6:
                    // Id 6 holds an array of Point, each rebuilt with Point.CREATOR.
                    points = SafeParcelReader.createTypedArray(parcel, header, Point.CREATOR);
                    continue;
                case 7:
                    // Ids 7 to 15 are nested parcelables, each read with its own class's CREATOR.
                    field7 = SafeParcelReader.createParcelable(parcel, header, e7_2.CREATOR);
                    continue;
                case 8:
                    field8 = SafeParcelReader.createParcelable(parcel, header, o9_2.CREATOR);
                    continue;
                case 9:
                    field9 = SafeParcelReader.createParcelable(parcel, header, pa_2.CREATOR);
                    continue;
                case 10:
                    field10 = SafeParcelReader.createParcelable(parcel, header, ta_2.CREATOR);
                    continue;
                case 11:
                    field11 = SafeParcelReader.createParcelable(parcel, header, sa_2.CREATOR);
                    continue;
                case 12:
                    field12 = SafeParcelReader.createParcelable(parcel, header, c8_2.CREATOR);
                    continue;
                case 13:
                    field13 = SafeParcelReader.createParcelable(parcel, header, i4_2.CREATOR);
                    continue;
                case 14:
                    field14 = SafeParcelReader.createParcelable(parcel, header, j5_2.CREATOR);
                    continue;
                case 15:
                    field15 = SafeParcelReader.createParcelable(parcel, header, k6_2.CREATOR);
                    continue;
                case 16:
                    // The raw bytes and the boolean sit at the highest ids, 16 and 17.
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                case 17:
                    field17 = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                default:
                    // Any other id is skipped rather than failing the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Throws SafeParcelReader.ParseException when the position is not exactly end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order, so the id 16 bytes and the id 17 flag are the last two.
        return new ua_2(field2, field3, field4, field5, points, field7, field8, field9, field10, field11, field12, field13, field14, field15, bytes, field17);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the given length for Parcelable arrays.
        return new ua_2[size];
    }
}
