/*
 * One page of trending entries, nested one level down under pageInfoBean together with the total
 * page count. Either level is null when the reply leaves it out.
 */
package com.vellarex.voicesystem.auto.entity;

import java.util.List;

/**
 * 一页热搜榜
 */
public class SearchHotResponse {

    private PageInfoBeanBean pageInfoBean;

    public PageInfoBeanBean getPageInfoBean() {
        return pageInfoBean;
    }

    public static class PageInfoBeanBean {
        private List<SearchHot> data;
        private int totalPages;

        public List<SearchHot> getData() {
            return data;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }
}
