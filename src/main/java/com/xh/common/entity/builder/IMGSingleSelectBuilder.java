/*
 * Builder for picking one image, with select mode 1. It inherits request code 10002 and the grid
 * and flag fields from IMGSelectBuilder, and adds crop and zip flags.
 */
package com.xh.common.entity.builder;

public class IMGSingleSelectBuilder extends IMGSelectBuilder {
    private static final long serialVersionUID = 6045597682672564577L;

    private boolean canCrop;
    private boolean canZip;

    private IMGSingleSelectBuilder(){
        selectMode=1;
    }

    public static IMGSingleSelectBuilder init(){
        return new IMGSingleSelectBuilder();
    }

    /**
     * These setters repeat the parent's fields but return this subclass, so a chain keeps access
     * to crop and zip.
     */
    public IMGSingleSelectBuilder divider(int dividerSize){
        this.dividerSize=dividerSize;
        return this;
    }

    public IMGSingleSelectBuilder span(int spanCount){
        this.spanCount=spanCount;
        return this;
    }

    public IMGSingleSelectBuilder camera(){
        needCamera=true;
        return this;
    }

    public IMGSingleSelectBuilder preview(){
        canPreview=true;
        return this;
    }

    public IMGSingleSelectBuilder crop(){
        canCrop=true;
        return this;
    }

    public IMGSingleSelectBuilder zip(){
        canZip=true;
        return this;
    }

    public boolean canCrop(){
        return canCrop;
    }

    public boolean canZip(){
        return canZip;
    }
}
