/*
 * Reply shape for home-page advertisements: data holds a list of entries, each with a title, a url
 * and two picture ids. Nothing here assigns the fields, so every value is null until the object is
 * filled from outside.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class HomeAdvertismentBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private List<AdvertisementListEntity> advertisementList;

        public List<AdvertisementListEntity> getAdvertisementList() {
            return advertisementList;
        }

        public static class AdvertisementListEntity implements Serializable {

            private String title;
            private String url;
            /**
             * widthPicId and narrowPicId are separate ids held side by side; which one is loaded
             * is decided by the caller.
             */
            private String widthPicId;
            private String narrowPicId;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public String getWidthPicId() {
                return widthPicId;
            }

            public String getNarrowPicId() {
                return narrowPicId;
            }
        }
    }
}
