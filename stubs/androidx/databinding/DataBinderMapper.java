// Stand-in for androidx.databinding's DataBinderMapper (databinding-runtime is not served):
// only so the app's generated DataBinderMapperImpl compiles.
package androidx.databinding;

import java.util.ArrayList;
import java.util.List;

public abstract class DataBinderMapper {

    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>();
    }
}
