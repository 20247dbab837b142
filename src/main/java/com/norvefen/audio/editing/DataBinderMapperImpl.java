/*
 * Data binding mapper that registers no layouts of its own, so its lookup table is empty. Instead
 * it hands lookups to two dependency mappers: the base adapters mapper and the com.chad.library
 * mapper.
 */
package com.norvefen.audio.editing;

import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(0);
  
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> arrayList = new ArrayList<>(2);
    arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    arrayList.add(new com.chad.library.DataBinderMapperImpl());
    return arrayList;
  }
}
