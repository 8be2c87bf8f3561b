/*
 * Static helpers that turn the model's cameras, photos and Instagram photos into parallel lists of
 * image URLs and titles for gallery screens. Each pair of methods reads the same proxy collection,
 * so index i in the URL list matches index i in the title list as long as the collection does not
 * change between the two calls.
 */
package com.ls.skiresort.ui.adapters;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.panorama.instagram.InstagramPhotoVO;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.model.http.UrlFactory;

import java.util.ArrayList;
import java.util.List;

public class GalleryHelper {
    /**
     * Each URL comes from UrlFactory using the camera id, in the order getCamsList returns the
     * cameras.
     */
    public static List<String> getCamsUrlList() {
        List<String> imagePathList = new ArrayList<>();
        List<Camera> camsList = getCamsList();
        for (Camera cam : camsList) {
            imagePathList.add(UrlFactory.getWebCamImage(cam.getCameraID()));
        }
        return imagePathList;
    }

    public static List<String> getCamsTtileList() {
        List<String> titleList = new ArrayList<>();
        List<Camera> camsList = getCamsList();
        for (Camera cam : camsList) {
            titleList.add(cam.getTitle());
        }
        return titleList;
    }

    /**
     * Shared source for both camera lists, so they walk the cameras in the same order.
     */
    public static List<Camera> getCamsList() {
        return Model.INSTANCE.getCamerasProxy().getAllCameras();
    }

    public static List<String> getPhotoTtileList() {
        List<String> titleList = new ArrayList<>();
        for (Photo photo : Model.INSTANCE.getPhotosProxy().getAllPhotos()) {
            titleList.add(photo.getTitle());
        }
        return titleList;
    }

    public static List<String> getPhotoUrlList() {
        List<String> urlList = new ArrayList<>();
        for (Photo photo : Model.INSTANCE.getPhotosProxy().getAllPhotos()) {
            urlList.add(UrlFactory.getPhotoImage(photo.getPhotoID()));
        }
        return urlList;
    }

    /**
     * Instagram photos carry no title, so each one gets a counter; three photos give "1/3", "2/3",
     * "3/3", and an empty collection gives an empty list.
     */
    public static List<String> getInstagramTitleList() {
        List<String> titleList = new ArrayList<>();
        List<InstagramPhotoVO> photos = Model.INSTANCE.getInstagramProxy().getAll();
        for (int i = 1; i <= photos.size(); i++) {
            titleList.add(i + "/" + photos.size());
        }
        return titleList;
    }

    public static List<String> getInstagramUrlList() {
        List<String> urlList = new ArrayList<>();
        List<InstagramPhotoVO> photos = Model.INSTANCE.getInstagramProxy().getAll();
        for (InstagramPhotoVO photo : photos) {
            urlList.add(photo.getUrl());
        }
        return urlList;
    }
}
