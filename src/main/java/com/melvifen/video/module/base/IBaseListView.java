package com.melvifen.video.module.base;

import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

/**
 * What a list presenter calls back on its list screen.
 */
public interface IBaseListView<T> {

    void setPresenter(T presenter);

    void onShowLoading();

    void onHideLoading();

    void onSetAdapter(List<?> list);

    void onShowNoMore();

    <X> AutoDisposeConverter<X> bindUntilDestroy();
}
