/*
 * Plain data holder for one channel record: four string fields behind getters and setters, with
 * toString printing all of them for logging. Only node_url starts as null, so a fresh instance
 * prints node_url='null' while the other three print as empty.
 */
package com.elroro.android.entity;

public class Channel {
        private  String node_id="";
        private String node_url;
        private String site_id="";
        private String soft_id="";

        public String getNode_id() {
            return node_id;
        }

        public String getNode_url() {
            return node_url;
        }

        public String getSite_id() {
            return site_id;
        }

        public String getSoft_id() {
            return soft_id;
        }

        public void setNode_id(String node_id) {
            this.node_id = node_id;
        }

        public void setNode_url(String node_url) {
            this.node_url = node_url;
        }

        public void setSite_id(String site_id) {
            this.site_id = site_id;
        }

        public void setSoft_id(String soft_id) {
            this.soft_id = soft_id;
        }

        @Override
        public String toString() {
            return "ChannelData{" +
                    "node_id='" + node_id + '\'' +
                    ", node_url='" + node_url + '\'' +
                    ", site_id='" + site_id + '\'' +
                    ", soft_id='" + soft_id + '\'' +
                    '}';
        }

}
