/*
 * Models an address-list reply as msg plus a wrapper whose own field is also named data, so the
 * addresses sit at getData().getData(). Each address is a Parcelable. writeToParcel writes its six
 * fields and the Parcel constructor reads them back in the same order. This lets an address be put
 * into an Intent or Bundle and rebuilt on the other side through CREATOR.
 */
package com.example.admin.leiyun.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The reply of Member/getAddressList; an address travels between screens as a Parcelable.
 */
public class UserAddressListBean {

    private String msg;
    private DataBeanX data;

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * The wrapper around the list; its field shares the name data with the outer one, which gives
     * the two levels.
     */
    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean implements Parcelable {
            private int address_id;
            private String true_name;
            private String mob_phone;
            private String area_info;
            private String address;
            private String is_default;

            public int getAddress_id() {
                return address_id;
            }

            public String getTrue_name() {
                return true_name;
            }

            public String getMob_phone() {
                return mob_phone;
            }

            public String getArea_info() {
                return area_info;
            }

            public String getAddress() {
                return address;
            }

            /**
             * is_default is kept as the raw String; no boolean form of it exists here.
             */
            public String getIs_default() {
                return is_default;
            }

            /**
             * The reads must match writeToParcel field for field and type for type: one int, then
             * five strings. Reordering or adding a field on one side only shifts every later value
             * into the wrong field.
             */
            protected DataBean(Parcel in) {
                address_id = in.readInt();
                true_name = in.readString();
                mob_phone = in.readString();
                area_info = in.readString();
                address = in.readString();
                is_default = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(address_id);
                dest.writeString(true_name);
                dest.writeString(mob_phone);
                dest.writeString(area_info);
                dest.writeString(address);
                dest.writeString(is_default);
            }

            /**
             * 0 means the parcel carries no file descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Android finds this public static field by the name CREATOR to rebuild an address;
             * newArray serves typed arrays of addresses.
             */
            public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
                @Override
                public DataBean createFromParcel(Parcel in) {
                    return new DataBean(in);
                }

                @Override
                public DataBean[] newArray(int size) {
                    return new DataBean[size];
                }
            };
        }
    }
}
