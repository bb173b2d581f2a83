/*
 * Holds one policy-info record as a mutable bean: an int id plus seven string fields, each read
 * through a getter and replaced through a setter. Every string starts as an empty string. Every
 * string setter passes its argument through Kotlin's Intrinsics.checkNotNullParameter, which
 * throws on null, so the string fields never hold null. The id starts at zero and its setter
 * accepts any int.
 */
package com.norroro.pint.entity;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyInfoObjModel {
        /**
         * Zero until setId is called; nothing here checks its sign or whether it is unique.
         */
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
         * Throws before assigning when given null, so the previous value stays in place; every
         * other string setter behaves the same way.
         */
        public final void setChannelId(String channelId) {
            Intrinsics.checkNotNullParameter(channelId, "<set-?>");
            this.channelId = channelId;
        }

        public final void setChannelName(String channelName) {
            Intrinsics.checkNotNullParameter(channelName, "<set-?>");
            this.channelName = channelName;
        }

        public final void setChannelType(String channelType) {
            Intrinsics.checkNotNullParameter(channelType, "<set-?>");
            this.channelType = channelType;
        }

        public final void setCreateDate( String createDate) {
            Intrinsics.checkNotNullParameter(createDate, "<set-?>");
            this.createDate = createDate;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setPageUrl(String pageUrl) {
            Intrinsics.checkNotNullParameter(pageUrl, "<set-?>");
            this.pageUrl = pageUrl;
        }

        public final void setPrivContent(String privContent) {
            Intrinsics.checkNotNullParameter(privContent, "<set-?>");
            this.privContent = privContent;
        }

        public final void setPrivUid(String privUid) {
            Intrinsics.checkNotNullParameter(privUid, "<set-?>");
            this.privUid = privUid;
        }

        /**
         * Includes only pageUrl, so records that differ in id or content but share a pageUrl
         * produce the same string.
         */
        @Override
        public String toString() {
            return "PolicyInfoObjModel(pageUrl='" + this.pageUrl + "')";
        }
    }
