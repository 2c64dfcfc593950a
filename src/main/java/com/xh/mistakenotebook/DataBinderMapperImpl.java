/*
 * Resolves data-binding classes for this module's layouts and points the framework at five other
 * modules' mappers. Both of its own tables are empty, so the lookups here find nothing. Each
 * getDataBinder overload returns null, getLayoutId returns 0, and convertBrIdToString resolves
 * only id 0. Every method calls AppMethodBeat.i on entry and AppMethodBeat.o with the same number
 * on each exit path, including just before a throw.
 */
package com.xh.mistakenotebook;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Created empty, so get() returns the default 0 for any id and the "> 0" tag checks below never
   * pass.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

  static {
    AppMethodBeat.i(85);
    INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    AppMethodBeat.o(85);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    AppMethodBeat.i(78);
    // A view without a tag throws only for an id in the lookup table; any other id falls through
    // to null.
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
      RuntimeException runtimeException = new RuntimeException("view must have a tag");
      AppMethodBeat.o(78);
      throw runtimeException;
    }
    AppMethodBeat.o(78);
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    AppMethodBeat.i(79);
    // Returns before views[0] is read, so a null or empty array cannot cause an index error.
    if(views == null || views.length == 0) {
      AppMethodBeat.o(79);
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
      RuntimeException runtimeException = new RuntimeException("view must have a tag");
      AppMethodBeat.o(79);
      throw runtimeException;
    }
    AppMethodBeat.o(79);
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    AppMethodBeat.i(81);
    // A null tag gives 0 without touching the map.
    if (tag == null) {
      AppMethodBeat.o(81);
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A tag missing from the map also gives 0, the same value as a null tag.
    int tmpRet = tmpVal == null ? 0 : tmpVal;
    AppMethodBeat.o(81);
    return tmpRet;
  }

  @Override
  public String convertBrIdToString(int localId) {
    AppMethodBeat.i(83);
    // SparseArray.get returns null for any id other than 0, which maps to "_all".
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    AppMethodBeat.o(83);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    AppMethodBeat.i(84);
    // The capacity matches the five mappers added below. Returning them lets the framework look up
    // layouts in those modules.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(5);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    result.add(new com.xh.photoplus.DataBinderMapperImpl());
    result.add(new com.xh.wronganswermodule.DataBinderMapperImpl());
    result.add(new com.zaze.utils.DataBinderMapperImpl());
    AppMethodBeat.o(84);
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys;

    static {
      AppMethodBeat.i(94);
      sKeys = new SparseArray<String>(1);
      sKeys.put(0, "_all");
      AppMethodBeat.o(94);
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys;

    static {
      AppMethodBeat.i(93);
      sKeys = new HashMap<String, Integer>(0);
      AppMethodBeat.o(93);
    }
  }
}
