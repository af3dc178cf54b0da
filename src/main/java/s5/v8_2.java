/*
 * Runs one of three tasks, chosen by the constructor that set c. Tasks 0 and 1 take the same path
 * with different types. Each stores the payload on the request's d object and fills a new l8_2
 * record from the owner, the request label, the cached system language tags and two chosen values.
 * It then hands the request to owner.c.a. Task 2 asks executor g to run a c3.f_2 check on the
 * bundle; if the check yields true, it posts a c3.c_2 to owner.n and calls owner.i.a().c().
 */
package s5;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.play.core.assetpacks.AssetPackState;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public final class v8_2 implements Runnable {
    // Selects which of the three tasks run() performs.
    public final int c;
    /**
     * d always holds the owner, but e and f change roles by task: tasks 0 and 1 put the request in
     * f and the payload in e, while task 2 puts the bundle in e and the asset pack state in f. run
     * casts them according to c, so c and the stored types must agree.
     */
    public final Object d;
    public final Object e;
    public final Object f;

    public v8_2(e7.l_2 owner, Bundle bundle, AssetPackState state) {
        // Any c other than 0 or 1 reaches the default branch of run, which is the one this value
        // selects.
        c = 2;
        d = owner;
        e = bundle;
        f = state;
    }

    public v8_2(y8_2 owner, h8.a_2 request, d7_2 payload) {
        c = 0;
        d = owner;
        f = request;
        e = payload;
    }

    public v8_2(t5.y5_2 owner, h8.a_2 request, t5.l4_2 payload) {
        c = 1;
        d = owner;
        f = request;
        e = payload;
    }

    @Override
    public final void run() {
        int kind = c;
        // details.j below becomes 10 & 0x7fffffff, which is 10; the mask only clears the sign bit.
        Integer integer = 10;
        // i is the locale index for whichever cache-building loop runs; each task runs at most one
        // such loop, so starting it at 0 here is enough.
        int i = 0;
        switch (kind) {
            case 0:
                {
                    y8_2 owner = (y8_2) d;
                    h8.a_2 request = (h8.a_2) f;
                    d7_2 payload = (d7_2) e;
                    // A null owner throws NullPointerException here, before the request is
                    // touched.
                    Objects.requireNonNull(owner);
                    ((r8_2) request.d).c = payload;
                    String label = request.N();
                    l8_2 details = new l8_2(0);
                    details.a = owner.a;
                    details.b = owner.b;
                    t0_2 languageTags;
                    // The system language tags are computed once and cached.
                    synchronized (y8_2.class) {
                        languageTags = y8_2.j;
                        // Only the first caller finds null and builds the list; the lock stops two
                        // threads from building it at once, and later calls reuse the stored
                        // instance.
                        if (languageTags == null) {
                            LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                            p0_2 tagsBuilder = new p0_2();
                            // Tags are added in the locale list's order, so the most preferred
                            // language comes first, for example en-US before de-DE.
                            for (; i < localeList.size(); i++) {
                                Locale locale = localeList.get(i);
                                tagsBuilder.j(locale.toLanguageTag());
                            }
                            languageTags = tagsBuilder.m();
                            y8_2.j = languageTags;
                        }
                    }
                    details.e = languageTags;
                    details.h = Boolean.TRUE;
                    details.d = label;
                    // When owner.e.b() is true, owner.e.a() is used; otherwise the value is
                    // derived from owner.g through h5.h_2.c.
                    details.c = owner.e.b() ? owner.e.a() : h5.h_2.c.a(owner.g);
                    // Same choice for f: owner.f.a() when owner.f.b() is true, else owner.d.a().
                    details.f = owner.f.b() ? owner.f.a() : owner.d.a();
                    details.j = integer.intValue() & 0x7fffffff;
                    // details is attached before owner.c.a receives the request, so the receiver
                    // sees a filled record.
                    request.e = details;
                    owner.c.a(request);
                    return;
                }
            case 1:
                {
                    t5.y5_2 owner = (t5.y5_2) d;
                    h8.a_2 request = (h8.a_2) f;
                    t5.l4_2 payload = (t5.l4_2) e;
                    Objects.requireNonNull(owner);
                    ((j2.c_2) request.d).e = payload;
                    String label = request.N();
                    l8_2 details = new l8_2(1);
                    details.a = owner.a;
                    details.b = owner.b;
                    t5.j6_2<String> languageTags;
                    // The system language tags are computed once and cached.
                    synchronized (t5.y5_2.class) {
                        languageTags = t5.y5_2.i;
                        // Same one-time build as task 0, but the tags are collected in an array
                        // grown by hand instead of through p0_2.
                        if (languageTags == null) {
                            LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
                            // Starts with room for four tags, so the array first grows at the
                            // fifth locale.
                            Object[] tags = new Object[4];
                            int count = 0;
                            while (i < localeList.size()) {
                                Locale locale = localeList.get(i);
                                String tag = locale.toLanguageTag();
                                // A null tag throws NullPointerException before it can be stored.
                                Objects.requireNonNull(tag);
                                int newCount = count + 1;
                                int capacity = tags.length;
                                // Grow the array by about half, or to the next power of two if that is not enough.
                                if (capacity < newCount) {
                                    // Example: capacity 4 and newCount 5 gives 4 + 2 + 1 = 7
                                    // slots.
                                    int newCapacity = capacity + (capacity >> 1) + 1;
                                    // When the half-step is still short, capacity becomes twice
                                    // highestOneBit(newCount - 1), for example newCount 9 gives 2
                                    // × 8 = 16.
                                    if (newCapacity < newCount) {
                                        int highestOneBit = Integer.highestOneBit(newCount - 1);
                                        newCapacity = highestOneBit + highestOneBit;
                                    }
                                    // A sum that overflows int turns negative and is clamped to
                                    // Integer.MAX_VALUE.
                                    if (newCapacity < 0) {
                                        newCapacity = Integer.MAX_VALUE;
                                    }
                                    tags = Arrays.copyOf(tags, newCapacity);
                                }
                                tags[count] = tag;
                                i++;
                                count = newCount;
                            }
                            // count tells t5.j6_2.n how many leading slots hold tags; any slots
                            // after them are null padding from Arrays.copyOf.
                            languageTags = t5.j6_2.n(tags, count);
                            t5.y5_2.i = languageTags;
                        }
                    }
                    details.e = languageTags;
                    details.h = Boolean.TRUE;
                    details.d = label;
                    details.c = owner.e.b() ? owner.e.a() : h5.h_2.c.a(owner.g);
                    details.f = owner.f.b() ? owner.f.a() : owner.d.a();
                    details.j = integer.intValue() & 0x7fffffff;
                    request.e = details;
                    owner.c.a(request);
                    return;
                }
            default:
                {
                    e7.l_2 owner = (e7.l_2) d;
                    Bundle bundle = (Bundle) e;
                    AssetPackState state = (AssetPackState) f;
                    e7.n0_2 executor = owner.g;
                    // The executor's result is cast and unboxed, so it must be a non-null Boolean;
                    // false skips both follow-up steps.
                    if ((Boolean) executor.b(new c3.f_2(executor, bundle))) {
                        // The c3.c_2 task goes to owner.n first, and only then does
                        // owner.i.a().c() run on the calling thread.
                        owner.n.post(new c3.c_2(owner, state));
                        owner.i.a().c();
                    }
                    return;
                }
        }
    }
}
