package com.fennorix.manfen.business.shortplate.addwrong;

/**
 * The detail screen's names for the AddWrongView callbacks that AddWrongPresenter2 calls: a delete
 * result arrives as onAddResult and the loaded topic as showTopicDetail.
 */
public interface ErrorTopicDetailView extends AddWrongView<Object> {

    void onDeleteResult(int status);

    void onDataLoaded(Object data);

    @Override
    default void onAddResult(int status) {
        onDeleteResult(status);
    }

    @Override
    default void showTopicDetail(Object topicDetail) {
        onDataLoaded(topicDetail);
    }
}
