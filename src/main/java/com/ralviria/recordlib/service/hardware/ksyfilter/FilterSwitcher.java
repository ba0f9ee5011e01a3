/*
 * Builds a replacement image filter on request, optionally destroying the old one first, and
 * clears the pending-change flag raised by markChangePending.
 */
package com.ralviria.recordlib.service.hardware.ksyfilter;

public class FilterSwitcher {
    protected FilterChain filterFactory;
    protected volatile boolean  changePending = false;
    protected OverlayFilter currentFilter;
    public void markChangePending(){
        changePending = true;
    }

    /**
     * Only mode 0 destroys the passed filter; other modes leave it to the caller. With no factory
     * set, a plain KSYImageFilter is made, otherwise the factory picks one by mode, and the result
     * is initialized before it is returned.
     */
    public KSYImageFilter switchFilter(KSYImageFilter currentFilter,int mode){
        try {
            if(currentFilter!=null){
                if(mode == 0){
                    currentFilter.destroy();
                    currentFilter = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.changePending = false;
        KSYImageFilter newFilter ;
        if (filterFactory ==null){
            newFilter = new KSYImageFilter();

        }else{
            newFilter = filterFactory.createFilter(mode);
        }
        newFilter.init();
        StringBuilder sb = new StringBuilder();
        sb.append("doFilterChange! ol=");
        sb.append(currentFilter);
        sb.append("|new=");
        sb.append(newFilter);
        return newFilter;
    }

    public void setFilterFactory(FilterChain factory){
        this.filterFactory = factory;
    }

    public OverlayFilter getCurrentFilter(){
        return this.currentFilter;
    }

}
