// Stand-in for GlideToVectorYou (JitPack, not served by Maven Central). Written from the app's
// calls only: loads an SVG from a Uri into an ImageView by handing the work on to Glide 4.16, with
// an androidsvg 1.4 decoder registered for InputStream -> PictureDrawable.
package com.github.twocoffeesoneteam.glidetovectoryou;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an SVG into an ImageView through Glide. with appends an androidsvg decoder to Glide's
 * registry, only on the first call, and starts a PictureDrawable request; withListener and
 * setPlaceHolder then build on that request, and load runs it, so with must be called first. init
 * hands out one shared instance, which keeps the request and the placeholders between loads.
 */
public class GlideToVectorYou {
    private static GlideToVectorYou instance;
    private static boolean decoderRegistered;

    private RequestBuilder<PictureDrawable> requestBuilder;
    private int placeHolderLoading;
    private int placeHolderOnError;

    private GlideToVectorYou() {
    }

    public static GlideToVectorYou init() {
        if (instance == null) {
            instance = new GlideToVectorYou();
        }
        return instance;
    }

    public GlideToVectorYou with(Context context) {
        if (!decoderRegistered) {
            Glide.get(context).getRegistry().append(InputStream.class, PictureDrawable.class, new SvgDecoder());
            decoderRegistered = true;
        }
        requestBuilder = Glide.with(context).as(PictureDrawable.class);
        return this;
    }

    public GlideToVectorYou withListener(final GlideToVectorYouListener listener) {
        requestBuilder = requestBuilder.listener(new RequestListener<PictureDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
                listener.onLoadFailed();
                return false;
            }

            @Override
            public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
                listener.onResourceReady();
                return false;
            }
        });
        return this;
    }

    public GlideToVectorYou setPlaceHolder(int placeHolderLoading, int placeHolderOnError) {
        this.placeHolderLoading = placeHolderLoading;
        this.placeHolderOnError = placeHolderOnError;
        return this;
    }

    public void load(Uri uri, ImageView imageView) {
        requestBuilder.placeholder(placeHolderLoading).error(placeHolderOnError).load(uri).into(imageView);
    }

    /** Parses the SVG stream with androidsvg and renders it to a picture. */
    private static class SvgDecoder implements ResourceDecoder<InputStream, PictureDrawable> {
        @Override
        public boolean handles(InputStream source, Options options) {
            return true;
        }

        @Override
        public Resource<PictureDrawable> decode(InputStream source, int width, int height, Options options) throws IOException {
            try {
                SVG svg = SVG.getFromInputStream(source);
                return new SimpleResource<>(new PictureDrawable(svg.renderToPicture()));
            } catch (SVGParseException e) {
                throw new IOException("Cannot load SVG from stream", e);
            }
        }
    }
}
