/*
 * Identifies one wallpaper by its image name and folder name. Implements Parcelable so it can be
 * written to a Parcel and rebuilt from one.
 */
package com.velneria.offlinePics.mjrdWajae.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Wallpaper implements Parcelable{
    private String imageName;
    private String folderName;


    public Wallpaper() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them; changing one order without the
     * other swaps imageName and folderName.
     */
    protected Wallpaper(Parcel in) {
        imageName = in.readString();
        folderName = in.readString();
    }



    public String getFolderName() {
        return folderName;
    }

    public  Wallpaper(String imageName, String folderName){

        this.imageName = imageName;
        this.folderName = folderName;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * The image name doubles as the id, so wallpapers with the same image name in different
     * folders share an id.
     */
    public String getId() {
        return imageName;
    }



    @Override
    public int describeContents() {
        // 0 means the written parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(imageName);
        parcel.writeString(folderName);
    }

    /**
     * The creator delegates to helpers that call the Parcel constructor and allocate a null-filled
     * array of the requested size.
     */
    public static final Creator<Wallpaper> CREATOR = new Creator<Wallpaper>() {
        @Override
        public Wallpaper createFromParcel(Parcel in) {
            return parseWallpaper(in);
        }

        @Override
        public Wallpaper[] newArray(int size) {
            return newWallpaperArray(size);
        }

        public Wallpaper parseWallpaper(Parcel in) {
            return new Wallpaper(in);
        }

        public Wallpaper[] newWallpaperArray(int size) {
            return new Wallpaper[size];
        }
    };
}
