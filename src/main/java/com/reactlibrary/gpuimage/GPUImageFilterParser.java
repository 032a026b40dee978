package com.reactlibrary.gpuimage;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReadableArray;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.reactlibrary.gpuimage.filters.AmericaFilter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Turns the filter names JS sends into filters and keeps the beauty level.
 */
public class GPUImageFilterParser {

    /** Beauty levels 1 to 9 use Beautify2Filter to Beautify10Filter; higher levels use the last. */
    private static final int MAX_LEVEL = 9;

    private final Context mContext;
    /**
     * A level of 0 or less means no beauty filter.
     */
    private int mLevel;

    public GPUImageFilterParser(Context context) {
        mContext = context;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    /**
     * Makes a filter of each name, e.g. "America" or "Beautify3" (unknown names are skipped), then
     * the beauty filter of the stored level when it is above 0. With null, only the beauty filter.
     */
    public List<ImgFilterBase> genFilter(@Nullable ReadableArray filters, GLRender glRender) {
        List<ImgFilterBase> list = new ArrayList<>();
        // Named filters keep the order given, and the beauty filter always goes after them.
        for (int i = 0; filters != null && i < filters.size(); i++) {
            addFilter(list, filters.getString(i), glRender);
        }
        if (mLevel > 0) {
            // Level 3 gives "Beautify4"; level 12 is capped at 9 and gives "Beautify10".
            addFilter(list, "Beautify" + (Math.min(mLevel, MAX_LEVEL) + 1), glRender);
        }
        return list;
    }

    /** Adds the filter class NAME + "Filter" of the filters package, made with (context, glRender). */
    private void addFilter(List<ImgFilterBase> list, String name, GLRender glRender) {
        try {
            // "America" loads com.reactlibrary.gpuimage.filters.AmericaFilter; the constructor
            // must take exactly (Context, GLRender).
            list.add((ImgFilterBase) Class.forName(AmericaFilter.class.getPackage().getName() + "." + name + "Filter")
                    .getConstructor(Context.class, GLRender.class).newInstance(mContext, glRender));
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A constructor that throws also lands here, wrapped as InvocationTargetException, so
            // that filter is just left out.
            Log.d("test123", "no filter " + name + ": " + e);
        }
    }
}
