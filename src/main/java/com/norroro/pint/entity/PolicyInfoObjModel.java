package com.norroro.pint.entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Plain holder for one policy record. Until a setter runs, every String field reads as an empty
 * string rather than null, and id reads as 0.
 */
public final class PolicyInfoObjModel {
        private int id;
        private String privUid="";
        private String privContent="";
        private String channelId="";
        private String channelName="";
        private String channelType="";
        private String pageUrl="";
        private String createDate="";

        public final String getChannelId() {
            return this.channelId;
        }

        public final String getChannelName() {
            return this.channelName;
        }

        public final String getChannelType() {
            return this.channelType;
        }

        public final String getCreateDate() {
            return this.createDate;
        }

        public final int getId() {
            return this.id;
        }

        public final String getPageUrl() {
            return this.pageUrl;
        }

        public final String getPrivContent() {
            return this.privContent;
        }

        public final String getPrivUid() {
            return this.privUid;
        }

        /**
         * Each String setter replaces the field outright, with no trimming or merging.
         */
        public final void setChannelId(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.channelId = str;
        }

        public final void setChannelName(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.channelName = str;
        }

        public final void setChannelType(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.channelType = str;
        }

        public final void setCreateDate( String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.createDate = str;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setPageUrl(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.pageUrl = str;
        }

        public final void setPrivContent(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.privContent = str;
        }

        public final void setPrivUid(String str) {
            Intrinsics.checkNotNullParameter(str, "<set-?>");
            this.privUid = str;
        }

        /**
         * Only pageUrl is printed, so models that differ in any other field log the same way.
         */
        @Override
        public String toString() {
            return "PolicyInfoObjModel(pageUrl='" + this.pageUrl + "')";
        }
    }
