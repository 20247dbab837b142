// Stand-in for the adapter library's generated databinding mapper (not served): empty.
package com.chad.library;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
