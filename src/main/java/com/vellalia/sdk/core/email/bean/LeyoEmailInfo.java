/*
 * Immutable holder for one mail item as the SDK receives it: an id, title, content, a list of
 * attached reward items, two integer flags for read and received state, and a creation date kept
 * as a string. Instances are filled only through the constructor and read through getters; there
 * are no setters. toString prints every field, and the reward list is printed through each
 * AwardPropInfo's own toString.
 */
package com.vellalia.sdk.core.email.bean;

import java.util.List;

public class LeyoEmailInfo {

    private int id;
    private String title;
    private String content;
    /**
     * The list reference is stored as passed in and returned as is by getAward_prop, so changes
     * made through either reference show up in this object.
     */
    private List<AwardPropInfo> award_prop;
    private int is_read;
    private int is_receive;
    private String create_date;

    public LeyoEmailInfo(int id, String title, String content, List<AwardPropInfo> award_prop, int is_read, int is_receive, String create_date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.award_prop = award_prop;
        this.is_read = is_read;
        this.is_receive = is_receive;
        this.create_date = create_date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<AwardPropInfo> getAward_prop() {
        return award_prop;
    }

    public int getIs_read() {
        return is_read;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public String getCreate_date() {
        return create_date;
    }

    @Override
    public String toString() {
        return "LeyoEmailInfo{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", award_prop=" + award_prop +
                ", is_read=" + is_read +
                ", is_receive=" + is_receive +
                ", create_date='" + create_date + '\'' +
                '}';
    }

    /**
     * One reward entry attached to a mail. Its quantity is kept as a String, not a number, so
     * callers must convert it themselves.
     */
    public static class AwardPropInfo {
        private String productId;
        private String productName;
        private String num;

        public AwardPropInfo(String productId, String productName, String num) {
            this.productId = productId;
            this.productName = productName;
            this.num = num;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getNum() {
            return num;
        }

        @Override
        public String toString() {
            return "AwardPropInfo{" +
                    "productId='" + productId + '\'' +
                    ", productName='" + productName + '\'' +
                    ", num='" + num + '\'' +
                    '}';
        }
    }

}
