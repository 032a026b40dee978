/* Stand-in for the KSY streamer's filter manager: the chain of filters applied to the camera frames. */
package com.ksyun.media.streamer.filter.imgtex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImgTexFilterMgt {

    private List<ImgFilterBase> mFilters = Collections.emptyList();

    public void setFilter(List<? extends ImgFilterBase> filters) {
        mFilters = new ArrayList<>(filters);
    }

    public List<ImgFilterBase> getFilter() {
        return mFilters;
    }
}
