// Stand-in for databinding's generated baseAdapters mapper (not served): empty.
package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

public class DataBinderMapperImpl extends DataBinderMapper {
}
