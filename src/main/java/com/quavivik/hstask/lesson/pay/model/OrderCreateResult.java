/*
 * The reply to creating an order, whose single data item is an Order. Its id and status have no
 * setters here and are only read through the getters.
 */
package com.quavivik.hstask.lesson.pay.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

import java.io.Serializable;

/**
 * The order made: its id and whether it is paid.
 */
public class OrderCreateResult extends BaseRequestSingleData<OrderCreateResult.Order> {

    public static class Order implements Serializable {
        private String id;
        private String status;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }
    }
}
