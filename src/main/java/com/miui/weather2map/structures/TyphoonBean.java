/*
 * Holds one typhoon's data as nested Parcelable value types so it can travel through an Android
 * Parcel: a summary Info, a list of Track points each carrying KtsItem entries, and a list of
 * Forecast groups each holding Xh entries. Every class writes its fields in a fixed order in
 * writeToParcel and reads them back in that same order in its Parcel constructor. Nested values
 * are handed to the CREATOR of their type. Info and KtsItem have public constructors, while the
 * only constructor of the other four reads from a Parcel. Getters and setters hand out and store
 * list references directly, without copying.
 */
package com.miui.weather2map.structures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 台风信息
 **/
public class TyphoonBean implements Parcelable {

    /**
     * Summary of the typhoon, written with writeParcelable, so the Info class name goes into the
     * parcel ahead of its fields.
     */
    private Info info;
    /**
     * Both lists are parcelled as typed lists: a null list comes back as null, and an empty list
     * comes back as an empty ArrayList.
     */
    private List<Track> tracks;
    private List<Forecast> forecast;

    /**
     * Reads info, tracks, forecast in exactly the order writeToParcel writes them; reordering
     * either side shifts every later read onto the wrong bytes.
     */
    protected TyphoonBean(Parcel in) {
        // The context class loader resolves the class name that writeParcelable stored; a null
        // info was written as a null marker and reads back as null.
        info = in.readParcelable(Thread.currentThread().getContextClassLoader());
        // createTypedArrayList reads the count, then builds each element through the given CREATOR
        // with no per-item class name, matching writeTypedList.
        tracks = in.createTypedArrayList(Track.CREATOR);
        forecast = in.createTypedArrayList(Forecast.CREATOR);
    }

    /**
     * Rebuilds a TyphoonBean from a Parcel; newArray only allocates, leaving every slot null.
     */
    public static final Creator<TyphoonBean> CREATOR = new Creator<TyphoonBean>() {
        @Override
        public TyphoonBean createFromParcel(Parcel in) {
            return new TyphoonBean(in);
        }

        @Override
        public TyphoonBean[] newArray(int size) {
            return new TyphoonBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean and in
     * the next writeToParcel.
     */
    public List<Forecast> getForecast() {
        return forecast;
    }

    public Info getInfo() {
        return info;
    }

    public List<TyphoonBean.Track> getTracks() {
        return tracks;
    }

    /**
     * Stores the caller's list reference as is; later changes to that list affect this bean.
     */
    public void setForecast(List<Forecast> forecast) {
        this.forecast = forecast;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    /**
     * Writes info, tracks, forecast, the order the Parcel constructor reads. The two lists carry
     * no class names, so the reader must know their element types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(info, flags);
        dest.writeTypedList(tracks);
        dest.writeTypedList(forecast);
    }

    /**
     * One forecast group: an update time string plus a list of Xh entries, parcelled in that
     * order.
     */
    public static class Forecast implements Parcelable {

        private String updateTime;
        private List<Xh> xh;

        /**
         * The read order, updateTime then xh, must match writeToParcel below.
         */
        protected Forecast(Parcel in) {
            updateTime = in.readString();
            xh = in.createTypedArrayList(Xh.CREATOR);
        }

        public static final Creator<Forecast> CREATOR = new Creator<Forecast>() {
            @Override
            public Forecast createFromParcel(Parcel in) {
                return new Forecast(in);
            }

            @Override
            public Forecast[] newArray(int size) {
                return new Forecast[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public List<Xh> getXh() {
            return xh;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setXh(List<Xh> xh) {
            this.xh = xh;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(updateTime);
            dest.writeTypedList(xh);
        }
    }

    /**
     * Summary fields of one typhoon. Position and wind speed are kept as strings, unlike Track and
     * Xh, which hold lat and lon as doubles; distance is the only numeric field.
     */
    public static class Info implements Parcelable {
        private String typhoonCode;
        private String typhoonEname;
        private String typhoonCname;
        private String lat;
        private String lon;
        private String centWindSpeed;
        private String typhoonType;
        private double distance;

        /**
         * Lets Info be built outside a Parcel and filled through setters; the String fields start
         * null and distance starts at 0.0.
         */
        public Info() {
        }

        /**
         * Seven strings, then the double distance, in the order writeToParcel writes them;
         * writeString and readString carry null, so a null field reads back as null.
         */
        protected Info(Parcel in) {
            typhoonCode = in.readString();
            typhoonEname = in.readString();
            typhoonCname = in.readString();
            lat = in.readString();
            lon = in.readString();
            centWindSpeed = in.readString();
            typhoonType = in.readString();
            distance = in.readDouble();
        }

        public static final Creator<Info> CREATOR = new Creator<Info>() {
            @Override
            public Info createFromParcel(Parcel in) {
                return new Info(in);
            }

            @Override
            public Info[] newArray(int size) {
                return new Info[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCentWindSpeed() {
            return centWindSpeed;
        }

        public double getDistance() {
            return distance;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public String getTyphoonCname() {
            return typhoonCname;
        }

        public String getTyphoonCode() {
            return typhoonCode;
        }

        public String getTyphoonEname() {
            return typhoonEname;
        }

        public String getTyphoonType() {
            return typhoonType;
        }

        public void setCentWindSpeed(String centWindSpeed) {
            this.centWindSpeed = centWindSpeed;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public void setTyphoonCname(String typhoonCname) {
            this.typhoonCname = typhoonCname;
        }

        public void setTyphoonCode(String typhoonCode) {
            this.typhoonCode = typhoonCode;
        }

        public void setTyphoonEname(String typhoonEname) {
            this.typhoonEname = typhoonEname;
        }

        public void setTyphoonType(String typhoonType) {
            this.typhoonType = typhoonType;
        }

        /**
         * Field-for-field mirror of the Parcel constructor; adding a field means inserting it at
         * the same position on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(typhoonCode);
            dest.writeString(typhoonEname);
            dest.writeString(typhoonCname);
            dest.writeString(lat);
            dest.writeString(lon);
            dest.writeString(centWindSpeed);
            dest.writeString(typhoonType);
            dest.writeDouble(distance);
        }
    }

    /**
     * One point on the typhoon path, with numeric position and movement values plus a list of
     * KtsItem entries.
     */
    public static class Track implements Parcelable {
        private String centSpeed;
        /**
         * The field name starts with get, so its accessors are getGetTime and setGetTime.
         */
        private String getTime;
        private double lat;
        private double lon;
        private String moveDirection;
        private int moveSpeed;
        private int mslp;
        private String typhoonCode;
        private String typhoonType;
        private String updateTime;
        /**
         * Parcelled with writeList and readList rather than as a typed list, so each element
         * carries its own type tag and class name.
         */
        private List<KtsItem> kts;

        /**
         * Reads the ten scalar fields in writeToParcel's order, then kts last.
         */
        protected Track(Parcel in) {
            centSpeed = in.readString();
            getTime = in.readString();
            lat = in.readDouble();
            lon = in.readDouble();
            moveDirection = in.readString();
            moveSpeed = in.readInt();
            mslp = in.readInt();
            typhoonCode = in.readString();
            typhoonType = in.readString();
            updateTime = in.readString();
            // readList appends into the list it is given, so a fresh ArrayList is needed. If kts
            // was null when written, the stored count is -1, nothing is appended, and kts comes
            // back as an empty list rather than null.
            kts = new ArrayList<>();
            // The class loader resolves the KtsItem class name stored with each element.
            in.readList(kts,Thread.currentThread().getContextClassLoader());
        }

        public static final Creator<Track> CREATOR = new Creator<Track>() {
            @Override
            public Track createFromParcel(Parcel in) {
                return new Track(in);
            }

            @Override
            public Track[] newArray(int size) {
                return new Track[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public String getCentSpeed() {
            return centSpeed;
        }

        public String getGetTime() {
            return getTime;
        }

        public List<KtsItem> getKts() {
            return kts;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public String getMoveDirection() {
            return moveDirection;
        }

        public int getMoveSpeed() {
            return moveSpeed;
        }

        public int getMslp() {
            return mslp;
        }

        public String getTyphoonCode() {
            return typhoonCode;
        }

        public String getTyphoonType() {
            return typhoonType;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setCentSpeed(String centSpeed) {
            this.centSpeed = centSpeed;
        }

        public void setGetTime(String getTime) {
            this.getTime = getTime;
        }

        public void setKts(List<KtsItem> kts) {
            this.kts = kts;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setMoveDirection(String moveDirection) {
            this.moveDirection = moveDirection;
        }

        public void setMoveSpeed(int moveSpeed) {
            this.moveSpeed = moveSpeed;
        }

        public void setMslp(int mslp) {
            this.mslp = mslp;
        }

        public void setTyphoonCode(String typhoonCode) {
            this.typhoonCode = typhoonCode;
        }

        public void setTyphoonType(String typhoonType) {
            this.typhoonType = typhoonType;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * Matches the constructor's read order field for field; kts stays last because readList
         * consumes its count and every element that follows.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(centSpeed);
            dest.writeString(getTime);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
            dest.writeString(moveDirection);
            dest.writeInt(moveSpeed);
            dest.writeInt(mslp);
            dest.writeString(typhoonCode);
            dest.writeString(typhoonType);
            dest.writeString(updateTime);
            dest.writeList(kts);
        }
    }

    /**
     * One entry of a Forecast: an int hour, a position as doubles, an int mslp, and speed and
     * typhoonType as strings.
     */
    public static class Xh implements Parcelable {
        private int hour;
        private double lat;
        private double lon;
        private int mslp;
        private String speed;
        private String typhoonType;

        /**
         * Read order hour, lat, lon, mslp, speed, typhoonType must match writeToParcel.
         */
        protected Xh(Parcel in) {
            hour = in.readInt();
            lat = in.readDouble();
            lon = in.readDouble();
            mslp = in.readInt();
            speed = in.readString();
            typhoonType = in.readString();
        }

        public static final Creator<Xh> CREATOR = new Creator<Xh>() {
            @Override
            public Xh createFromParcel(Parcel in) {
                return new Xh(in);
            }

            @Override
            public Xh[] newArray(int size) {
                return new Xh[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public int getHour() {
            return hour;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public int getMslp() {
            return mslp;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTyphoonType() {
            return typhoonType;
        }

        public void setHour(int hour) {
            this.hour = hour;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setMslp(int mslp) {
            this.mslp = mslp;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setTyphoonType(String typhoonType) {
            this.typhoonType = typhoonType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(hour);
            dest.writeDouble(lat);
            dest.writeDouble(lon);
            dest.writeInt(mslp);
            dest.writeString(speed);
            dest.writeString(typhoonType);
        }
    }

    /**
     * Five int values, four suffixed NE, NW, SE and SW plus x, kept in Track.kts. Each one is
     * parcelled as a typed value through writeList, which finds it again through the CREATOR
     * below.
     */
    public static class KtsItem implements Parcelable{
        private int ktsNE;
        private int ktsNW;
        private int ktsSE;
        private int ktsSW;
        private int x;

        /**
         * Arguments go in NE, NW, SE, SW, x order, the same order the parcel uses; swapping two of
         * them still compiles because all are int.
         */
        public KtsItem(int ktsNE, int ktsNW, int ktsSE, int ktsSW, int x) {
            this.ktsNE = ktsNE;
            this.ktsNW = ktsNW;
            this.ktsSE = ktsSE;
            this.ktsSW = ktsSW;
            this.x = x;
        }
        /**
         * Reads the five ints in the order writeToParcel writes them.
         */
        protected KtsItem(Parcel in) {
            ktsNE = in.readInt();
            ktsNW = in.readInt();
            ktsSE = in.readInt();
            ktsSW = in.readInt();
            x = in.readInt();
        }

        public static final Creator<KtsItem> CREATOR = new Creator<KtsItem>() {
            @Override
            public KtsItem createFromParcel(Parcel in) {
                return new KtsItem(in);
            }

            @Override
            public KtsItem[] newArray(int size) {
                return new KtsItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        public int getKtsNE() {
            return ktsNE;
        }

        public int getKtsNW() {
            return ktsNW;
        }

        public int getKtsSE() {
            return ktsSE;
        }

        public int getKtsSW() {
            return ktsSW;
        }

        public int getX() {
            return x;
        }

        public void setKtsNE(int ktsNE) {
            this.ktsNE = ktsNE;
        }

        public void setKtsNW(int ktsNW) {
            this.ktsNW = ktsNW;
        }

        public void setKtsSE(int ktsSE) {
            this.ktsSE = ktsSE;
        }

        public void setKtsSW(int ktsSW) {
            this.ktsSW = ktsSW;
        }

        public void setX(int x) {
            this.x = x;
        }

        /**
         * Prints all five values by name, e.g. new KtsItem(1, 2, 3, 4, 5) gives KtsItem{ktsNE=1,
         * ktsNW=2, ktsSE=3, ktsSW=4, x=5}.
         */
        @Override
        public String toString() {
            return "KtsItem{" +
                    "ktsNE=" + ktsNE +
                    ", ktsNW=" + ktsNW +
                    ", ktsSE=" + ktsSE +
                    ", ktsSW=" + ktsSW +
                    ", x=" + x +
                    '}';
        }

        /**
         * Same NE, NW, SE, SW, x order as the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ktsNE);
            dest.writeInt(ktsNW);
            dest.writeInt(ktsSE);
            dest.writeInt(ktsSW);
            dest.writeInt(x);
        }
    }
}
