package s5;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ua_2 from a parcel of id-tagged fields.
 */
public final class va_2 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end marks where this object's fields stop; the loop reads headers until then.
        int end = i5.b_2.q(parcel);
        // No id 1 is read. Missing fields keep these defaults: 0, false or null.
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
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id.
            switch (0xffff & header) {
                case 2:
                    field2 = i5.b_2.m(parcel, header);
                    continue;
                case 3:
                    field3 = i5.b_2.f(parcel, header);
                    continue;
                case 4:
                    field4 = i5.b_2.f(parcel, header);
                    continue;
                case 5:
                    field5 = i5.b_2.m(parcel, header);
                    continue;
                case 6:
                    points = i5.b_2.h(parcel, header, Point.CREATOR);
                    continue;
                case 7:
                    field7 = i5.b_2.e(parcel, header, e7_2.CREATOR);
                    continue;
                case 8:
                    field8 = i5.b_2.e(parcel, header, o9_2.CREATOR);
                    continue;
                case 9:
                    field9 = i5.b_2.e(parcel, header, pa_2.CREATOR);
                    continue;
                case 10:
                    field10 = i5.b_2.e(parcel, header, ta_2.CREATOR);
                    continue;
                case 11:
                    field11 = i5.b_2.e(parcel, header, sa_2.CREATOR);
                    continue;
                case 12:
                    field12 = i5.b_2.e(parcel, header, c8_2.CREATOR);
                    continue;
                case 13:
                    field13 = i5.b_2.e(parcel, header, i4_2.CREATOR);
                    continue;
                case 14:
                    field14 = i5.b_2.e(parcel, header, j5_2.CREATOR);
                    continue;
                case 15:
                    field15 = i5.b_2.e(parcel, header, k6_2.CREATOR);
                    continue;
                case 16:
                    bytes = i5.b_2.b(parcel, header);
                    continue;
                case 17:
                    // Id 17 is the only boolean field; the byte array comes just before it at id
                    // 16.
                    field17 = i5.b_2.j(parcel, header);
                    continue;
                default:
                    // Any other id is handed to i5.b_2.p rather than failing the read.
                    i5.b_2.p(parcel, header);
                    continue;
            }
        }
        i5.b_2.i(parcel, end);
        // Arguments follow ids 2 to 17 in order, so the byte array and the boolean come last,
        // unlike the layout in v9_2.
        return new ua_2(field2, field3, field4, field5, points, field7, field8, field9, field10, field11, field12, field13, field14, field15, bytes, field17);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ua_2[size];
    }
}
