// Stand-in for the chu refresh library (com.chu.refresh, not served): an error view told of a load failure.
package com.chu.refresh.core.listener;

public interface OnErrorViewListener {
    void onViewError(Throwable throwable);
}
