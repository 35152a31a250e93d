/*
 * Holds the after-sale application detail as a tree of plain value objects. The outer object
 * carries an int code, a msg string and a DataBean. DataBean groups the state flags, a
 * StateInfoBean, express info and two trace lists, the service info with sender and receiver
 * contacts, and the goods info. Every class has only private fields with matching getters and
 * setters, so nothing validates or links values: an unset object field stays null, an unset int
 * stays 0 and an unset boolean stays false. Callers walk chains such as
 * getData().getService_info().getReceive_info(), and a null link anywhere along such a chain
 * throws a NullPointerException.
 */
package com.example.admin.leiyun.MyMall.bean;

import java.util.List;

/**
 * 申请售后详情
 */

public class ApplyAfterSaleDetailBean {

    /**
     * code and msg sit beside data at the top level, and nothing ties code to whether data is
     * filled, so data may be null whatever code holds.
     */
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Mixes plain int state flags with nested objects. goods_state, refund_state, seller_state and
     * admin_state are independent ints with no range checks, and each reads 0 until it is set.
     */
    public static class DataBean {

        private int goods_state;
        private int refund_state;
        private int seller_state;
        private StateInfoBean state_info;
        private ExpressInfoBean express_info;
        private ExpressTracesBean express_traces;
        /**
         * DataBean has its own return_way String, and ServiceInfoBean has another. Setting one
         * leaves the other unchanged, so a caller must choose which copy to read.
         */
        private String return_way;
        private int admin_state;
        /**
         * The field name begins with a capital letter while its accessors are getTraces and
         * setTraces. This list holds TracesBeanX entries, which carry AcceptStep and alert_view in
         * addition to time and station, unlike the TracesBean list inside ExpressTracesBean.
         */
        private List<TracesBeanX> Traces;
        private ServiceInfoBean service_info;
        /**
         * The goods and service objects are separate references, and either can be null while the
         * state ints still hold values.
         */
        private GoodsInfoBean goods_info;

        public ServiceInfoBean getService_info() {
            return service_info;
        }

        public void setService_info(ServiceInfoBean service_info) {
            this.service_info = service_info;
        }

        public GoodsInfoBean getGoods_info() {
            return goods_info;
        }

        public void setGoods_info(GoodsInfoBean goods_info) {
            this.goods_info = goods_info;
        }

        public int getSeller_state() {
            return seller_state;
        }

        public void setSeller_state(int seller_state) {
            this.seller_state = seller_state;
        }

        public int getGoods_state() {
            return goods_state;
        }

        public void setGoods_state(int goods_state) {
            this.goods_state = goods_state;
        }

        public int getRefund_state() {
            return refund_state;
        }

        public void setRefund_state(int refund_state) {
            this.refund_state = refund_state;
        }

        public int getAdmin_state() {
            return admin_state;
        }

        public void setAdmin_state(int admin_state) {
            this.admin_state = admin_state;
        }

        public String getReturn_way() {
            return return_way;
        }

        public void setReturn_way(String return_way) {
            this.return_way = return_way;
        }

        public ExpressInfoBean getExpress_info() {
            return express_info;
        }

        public void setExpress_info(ExpressInfoBean express_info) {
            this.express_info = express_info;
        }

        public StateInfoBean getState_info() {
            return state_info;
        }

        public void setState_info(StateInfoBean state_info) {
            this.state_info = state_info;
        }

        public ExpressTracesBean getExpress_traces() {
            return express_traces;
        }

        public void setExpress_traces(ExpressTracesBean express_traces) {
            this.express_traces = express_traces;
        }

        public List<TracesBeanX> getTraces() {
            return Traces;
        }

        public void setTraces(List<TracesBeanX> Traces) {
            this.Traces = Traces;
        }

        /**
         * weight and the money-like values goods_price, refund_amount, goods_pay_price and
         * shipping_fee are kept as Strings, so any arithmetic needs the caller to parse them
         * first. goods_id and goods_num are ints and read 0 when unset.
         */
        public static class GoodsInfoBean{

            private int goods_id;
            private String goods_name;
            private String goods_price;
            private int goods_num;
            private String goods_sku;
            private String goods_image;
            private String weight;
            private String refund_amount;
            /**
             * add_time, seller_time, admin_time, refund_time, ship_time and receive_time are ints,
             * while update_time is a String. The two groups therefore need different handling when
             * shown or compared.
             */
            private int add_time;
            private int seller_time;
            private int admin_time;
            private String update_time;
            private int refund_time;
            private int ship_time;
            private int receive_time;
            private String goods_pay_price;
            private String shipping_fee;

            public String getGoods_image() {
                return goods_image;
            }

            public void setGoods_image(String goods_image) {
                this.goods_image = goods_image;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public void setGoods_price(String goods_price) {
                this.goods_price = goods_price;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public void setGoods_num(int goods_num) {
                this.goods_num = goods_num;
            }

            public String getGoods_sku() {
                return goods_sku;
            }

            public void setGoods_sku(String goods_sku) {
                this.goods_sku = goods_sku;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public String getRefund_amount() {
                return refund_amount;
            }

            public void setRefund_amount(String refund_amount) {
                this.refund_amount = refund_amount;
            }

            public int getAdd_time() {
                return add_time;
            }

            public void setAdd_time(int add_time) {
                this.add_time = add_time;
            }

            public int getSeller_time() {
                return seller_time;
            }

            public void setSeller_time(int seller_time) {
                this.seller_time = seller_time;
            }

            public int getAdmin_time() {
                return admin_time;
            }

            public void setAdmin_time(int admin_time) {
                this.admin_time = admin_time;
            }

            public String getUpdate_time() {
                return update_time;
            }

            public void setUpdate_time(String update_time) {
                this.update_time = update_time;
            }

            public int getRefund_time() {
                return refund_time;
            }

            public void setRefund_time(int refund_time) {
                this.refund_time = refund_time;
            }

            public int getShip_time() {
                return ship_time;
            }

            public void setShip_time(int ship_time) {
                this.ship_time = ship_time;
            }

            public int getReceive_time() {
                return receive_time;
            }

            public void setReceive_time(int receive_time) {
                this.receive_time = receive_time;
            }

            public String getGoods_pay_price() {
                return goods_pay_price;
            }

            public void setGoods_pay_price(String goods_pay_price) {
                this.goods_pay_price = goods_pay_price;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public void setShipping_fee(String shipping_fee) {
                this.shipping_fee = shipping_fee;
            }
        }

        /**
         * Three ints and a description string, each set on its own. No relation between app_step,
         * step_num and step is checked or enforced here.
         */
        public static class StateInfoBean {

            private int app_step;
            private int step_num;
            private int step;
            /**
             * state_desc is free text and is independent of the int steps, so it can be null while
             * the steps hold values.
             */
            private String state_desc;

            public int getStep_num() {
                return step_num;
            }

            public void setStep_num(int step_num) {
                this.step_num = step_num;
            }

            public int getStep() {
                return step;
            }

            public void setStep(int step) {
                this.step = step;
            }

            public String getState_desc() {
                return state_desc;
            }

            public void setState_desc(String state_desc) {
                this.state_desc = state_desc;
            }

            public int getApp_step() {
                return app_step;
            }

            public void setApp_step(int app_step) {
                this.app_step = app_step;
            }
        }

        /**
         * The two String fields are declared after the accessors, which Java allows. express_id is
         * an int that reads 0 when unset, and express_name and express_no stay null until they are
         * set.
         */
        public static class ExpressInfoBean {

            private int express_id;

            public int getExpress_id() {
                return express_id;
            }

            public void setExpress_id(int express_id) {
                this.express_id = express_id;
            }

            public String getExpress_name() {
                return express_name;
            }

            public void setExpress_name(String express_name) {
                this.express_name = express_name;
            }

            public String getExpress_no() {
                return express_no;
            }

            public void setExpress_no(String express_no) {
                this.express_no = express_no;
            }

            private String express_name;
            private String express_no;

        }

        /**
         * The field names begin with capitals (LogisticCode, ShipperCode, State, EBusinessID,
         * Success, Traces), and the accessors are get or set plus that name. The boolean uses
         * isSuccess instead. State here is a String, unlike the int state flags in DataBean.
         */
        public static class ExpressTracesBean {

            private String LogisticCode;
            private String ShipperCode;
            private String State;
            private String EBusinessID;
            /**
             * Success defaults to false when it is never set, so a false value alone cannot tell a
             * failed result from an absent one.
             */
            private boolean Success;
            /**
             * This list shares its name with the Traces list in DataBean but holds the simpler
             * TracesBean type, so the two lists cannot be swapped without conversion.
             */
            private List<TracesBean> Traces;

            public String getLogisticCode() {
                return LogisticCode;
            }

            public void setLogisticCode(String LogisticCode) {
                this.LogisticCode = LogisticCode;
            }

            public String getShipperCode() {
                return ShipperCode;
            }

            public void setShipperCode(String ShipperCode) {
                this.ShipperCode = ShipperCode;
            }

            public String getState() {
                return State;
            }

            public void setState(String State) {
                this.State = State;
            }

            public String getEBusinessID() {
                return EBusinessID;
            }

            public void setEBusinessID(String EBusinessID) {
                this.EBusinessID = EBusinessID;
            }

            public boolean isSuccess() {
                return Success;
            }

            public void setSuccess(boolean Success) {
                this.Success = Success;
            }

            public List<TracesBean> getTraces() {
                return Traces;
            }

            public void setTraces(List<TracesBean> Traces) {
                this.Traces = Traces;
            }

            /**
             * Holds only an accept time and a station, both Strings. The time is kept as text and
             * is not parsed here.
             */
            public static class TracesBean {

                private String AcceptTime;
                private String AcceptStation;

                public String getAcceptStation() {
                    return AcceptStation;
                }

                public void setAcceptStation(String AcceptStation) {
                    this.AcceptStation = AcceptStation;
                }

                public String getAcceptTime() {
                    return AcceptTime;
                }

                public void setAcceptTime(String AcceptTime) {
                    this.AcceptTime = AcceptTime;
                }

            }
        }

        /**
         * Has the same time and station pair as TracesBean, plus AcceptStep and alert_view, all as
         * Strings. Code that handles both trace lists has to treat the two types separately.
         */
        public static class TracesBeanX {

            private String AcceptTime;
            private String AcceptStation;
            private String AcceptStep;
            private String alert_view;

            public String getAcceptTime() {
                return AcceptTime;
            }

            public void setAcceptTime(String AcceptTime) {
                this.AcceptTime = AcceptTime;
            }

            public String getAcceptStation() {
                return AcceptStation;
            }

            public void setAcceptStation(String AcceptStation) {
                this.AcceptStation = AcceptStation;
            }

            public String getAcceptStep() {
                return AcceptStep;
            }

            public void setAcceptStep(String AcceptStep) {
                this.AcceptStep = AcceptStep;
            }

            public String getAlert_view() {
                return alert_view;
            }

            public void setAlert_view(String alert_view) {
                this.alert_view = alert_view;
            }
        }

        /**
         * refund_state here is an int separate from DataBean.refund_state, and return_way is a
         * String separate from DataBean.return_way. Reading one copy tells nothing about the
         * other.
         */
        public static class ServiceInfoBean{

            private String buyer_question;
            /**
             * member_info is a single String, while the sender and receiver details below are
             * nested objects. A missing contact therefore shows up as a null object, not as an
             * empty string.
             */
            private String member_info;
            private SendInfoBean send_info;
            /**
             * housetakeaddress is a plain String beside receive_info, which has its own address
             * field. The two are not kept in step.
             */
            private String housetakeaddress;
            private ReceiveInfoBean receive_info;
            private String receive_message;
            /**
             * refund_sn and refund_type are Strings, and receive_message and reason_info are free
             * text. None of them is checked against refund_state.
             */
            private String refund_sn;
            private int refund_state;
            private String refund_type;
            private String return_way;
            private String reason_info;

            public String getReturn_way() {
                return return_way;
            }

            public void setReturn_way(String return_way) {
                this.return_way = return_way;
            }

            public String getRefund_type() {
                return refund_type;
            }

            public void setRefund_type(String refund_type) {
                this.refund_type = refund_type;
            }

            public String getReason_info() {
                return reason_info;
            }

            public void setReason_info(String reason_info) {
                this.reason_info = reason_info;
            }

            public String getRefund_sn() {
                return refund_sn;
            }

            public void setRefund_sn(String refund_sn) {
                this.refund_sn = refund_sn;
            }

            public int getRefund_state() {
                return refund_state;
            }

            public void setRefund_state(int refund_state) {
                this.refund_state = refund_state;
            }

            public String getReceive_message() {
                return receive_message;
            }

            public void setReceive_message(String receive_message) {
                this.receive_message = receive_message;
            }

            public String getBuyer_question() {
                return buyer_question;
            }

            public void setBuyer_question(String buyer_question) {
                this.buyer_question = buyer_question;
            }

            public String getMember_info() {
                return member_info;
            }

            public void setMember_info(String member_info) {
                this.member_info = member_info;
            }

            public SendInfoBean getSend_info() {
                return send_info;
            }

            public void setSend_info(SendInfoBean send_info) {
                this.send_info = send_info;
            }

            public String getHousetakeaddress() {
                return housetakeaddress;
            }

            public void setHousetakeaddress(String housetakeaddress) {
                this.housetakeaddress = housetakeaddress;
            }

            public ReceiveInfoBean getReceive_info() {
                return receive_info;
            }

            public void setReceive_info(ReceiveInfoBean receive_info) {
                this.receive_info = receive_info;
            }



            /**
             * Sender contact with only a name and a phone, both Strings. The phone is kept as
             * text, so leading zeros or symbols are not lost.
             */
            public static class SendInfoBean {

                private String user_name;
                private String user_phone;

                public String getUser_name() {
                    return user_name;
                }

                public void setUser_name(String user_name) {
                    this.user_name = user_name;
                }

                public String getUser_phone() {
                    return user_phone;
                }

                public void setUser_phone(String user_phone) {
                    this.user_phone = user_phone;
                }
            }

            /**
             * Receiver contact with a name, a phone and an address, all Strings. The phone field
             * is spelled telphone, and its accessors are getTelphone and setTelphone.
             */
            public static class ReceiveInfoBean {

                private String receive_name;
                private String telphone;
                /**
                 * This address is separate from housetakeaddress in ServiceInfoBean, so changing
                 * one leaves the other unchanged.
                 */
                private String address;

                public String getReceive_name() {
                    return receive_name;
                }

                public void setReceive_name(String receive_name) {
                    this.receive_name = receive_name;
                }

                public String getTelphone() {
                    return telphone;
                }

                public void setTelphone(String telphone) {
                    this.telphone = telphone;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }
            }

        }

    }
}
