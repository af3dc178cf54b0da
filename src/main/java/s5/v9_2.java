/*
 * Rebuilds a u9_2 from a parcel written in the SafeParcelable layout. validateObjectHeader gives
 * the end position, and the loop reads one header per field. Each header is sent by id to the
 * reader for that field's type, and unknown ids are skipped. ensureAtEnd then checks the position
 * before the fifteen collected values go to the u9_2 constructor.
 */
package s5;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class v9_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is an absolute parcel position, and the loop below stops when it is reached.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each value keeps its default 0 or null when its id does not appear in the parcel.
        int field1 = 0;
        int field6 = 0;
        String field2 = null;
        String field3 = null;
        byte[] bytes = null;
        Point[] points = null;
        m9_2 field7 = null;
        q9_2 field8 = null;
        r9_2 field9 = null;
        t9_2 field10 = null;
        s9_2 field11 = null;
        n9_2 field12 = null;
        j9_2 field13 = null;
        k9_2 field14 = null;
        l9_2 field15 = null;
        // Fields may arrive in any order; if an id appears twice, the later value replaces the
        // earlier one.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                case 1:
                    field1 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                case 5:
                    // Id 5 is an array of Point, each element rebuilt with Point.CREATOR.
                    points = SafeParcelReader.createTypedArray(parcel, header, Point.CREATOR);
                    continue;
                case 6:
                    field6 = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 7:
                    // Ids 7 to 15 are nested parcelables, each read with its own class's CREATOR.
                    field7 = SafeParcelReader.createParcelable(parcel, header, m9_2.CREATOR);
                    continue;
                case 8:
                    field8 = SafeParcelReader.createParcelable(parcel, header, q9_2.CREATOR);
                    continue;
                case 9:
                    field9 = SafeParcelReader.createParcelable(parcel, header, r9_2.CREATOR);
                    continue;
                case 10:
                    field10 = SafeParcelReader.createParcelable(parcel, header, t9_2.CREATOR);
                    continue;
                case 11:
                    field11 = SafeParcelReader.createParcelable(parcel, header, s9_2.CREATOR);
                    continue;
                case 12:
                    field12 = SafeParcelReader.createParcelable(parcel, header, n9_2.CREATOR);
                    continue;
                case 13:
                    field13 = SafeParcelReader.createParcelable(parcel, header, j9_2.CREATOR);
                    continue;
                case 14:
                    field14 = SafeParcelReader.createParcelable(parcel, header, k9_2.CREATOR);
                    continue;
                case 15:
                    field15 = SafeParcelReader.createParcelable(parcel, header, l9_2.CREATOR);
                    continue;
                default:
                    // Any other id is skipped instead of failing the read, and the loop
                    // moves on to the next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Throws SafeParcelReader.ParseException if reading stopped anywhere other than end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow id order 1 to 15, so the id 6 int comes after the id 5 points.
        return new u9_2(field1, field2, field3, bytes, points, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
        return new u9_2[size];
    }
}
