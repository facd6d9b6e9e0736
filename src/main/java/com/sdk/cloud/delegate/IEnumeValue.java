/*
 * Groups four enums that turn integer codes into named constants for animation type, label
 * position, label type and gift state. Each constant stores its code and getValue returns it. The
 * static value(int) scans values() in declaration order to map a code back to its constant.
 */
package com.sdk.cloud.delegate;

public interface IEnumeValue {

    public enum AnimType{
        ANIM_TYPE_ERROR(-1),
        ANIM_TYPE_NONE(0),

        ANIM_TYPE_ZOOM_CENTER(1),
        ANIM_TYPE_ZOOM_START(2),
        ANIM_TYPE_FLIP_X(3),
        ANIM_TYPE_FLIP_Y(4),
        ANIM_TYPE_ROTATE(5),
        ANIM_TYPE_ALPHA(6),
        ;
        int value;
        AnimType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }


        /**
         * Unknown codes fall back to ANIM_TYPE_NONE, not ANIM_TYPE_ERROR: value(7) returns NONE,
         * and only value(-1) yields ERROR.
         */
        public static AnimType value(int value){
            // The loop is a linear scan over at most twelve constants per enum, returning the
            // first match.
            for(AnimType e :AnimType.values()){
                if(e.getValue() == value)
                    return e;
            }
            return ANIM_TYPE_NONE;
        }
    }


    public enum LabelPosition{
        LABEL_POSITION_NONE(0),
        LABEL_POSITION_TOP_RIGHT(1),
        LABEL_POSITION_BOTTOM_RIGHT(2),
        LABEL_POSITION_TOP_LEFT(3),
        LABEL_POSITION_BOTTOM_LEFT(4),
        LABEL_POSITION_AFTER_TITLE(5),
        ;
        int value;
        LabelPosition(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }


        /**
         * Any code outside 0 to 5 maps to LABEL_POSITION_NONE, so callers cannot tell a bad code
         * from an explicit 0.
         */
        public static LabelPosition value(int value){
            for(LabelPosition e :LabelPosition.values()){
                if(e.getValue() == value)
                    return e;
            }
            return LABEL_POSITION_NONE;
        }
    }


    public enum LabelType{
        LABEL_TYPE_NONE(0),

        LABEL_TYPE_LOCAL_GIFT(1),

        LABEL_TYPE_LOCAL_GAME_HOT(2),
        LABEL_TYPE_LOCAL_GAME_REC(3),
        LABEL_TYPE_LOCAL_GAME_FREE(4),
        LABEL_TYPE_LOCAL_GAME_PLAY(5),

        LABEL_TYPE_LOCAL_DOC_HOT(6),
        LABEL_TYPE_LOCAL_DOC_REC(7),
        LABEL_TYPE_LOCAL_DOC_FREE(8),
        LABEL_TYPE_LOCAL_DOC_PLAY(9),

        LABEL_TYPE_ONLINE_TXT(10),
        LABEL_TYPE_ONLINE_ICON(11),
        ;
        int value;
        LabelType(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }


        /**
         * Codes outside 0 to 11 become LABEL_TYPE_NONE.
         */
        public static LabelType value(int value){
            for(LabelType e :LabelType.values()){
                if(e.getValue() == value)
                    return e;
            }
            return LABEL_TYPE_NONE;
        }
    }

    public enum GiftState {
        GIFT_STATE_NONE(0),
        GIFT_STATE_OK(1),//领取
        GIFT_STATE_EMTPY(2),//抢光了
        GIFT_STATE_OVERTIME(3),//过期
        GIFT_STATE_GETTED(4),//领了看
        ;
        int value;
        GiftState(int value){
            this.value = value;
        }
        public int getValue(){
            return value;
        }
        /**
         * Unlike the other three lookups, this one returns null for an unknown code such as
         * value(5), so callers must check for null before using the result.
         */
        public static GiftState value(int value){
            for(GiftState e : GiftState.values()){
                if(e.getValue() == value){
                    return e;
                }
            }
            return null;
        }
    }
}
