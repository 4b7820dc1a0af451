/*
 * Holds the articles of a topic preview. articleList is null when it is not set.
 */
package com.vellarex.voicesystem.auto.entity;

import java.util.List;

/**
 * 专题预览的文章
 */
public class TopicPreviewResponse {

    private List<Article> articleList;

    public List<Article> getArticleList() {
        return articleList;
    }
}
