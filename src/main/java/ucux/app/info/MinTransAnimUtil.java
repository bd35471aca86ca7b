/*
 * Computes horizontal offsets for a cursor image under three tabs (leave, zan, receive) and builds
 * a positioning Matrix or a 300 ms TranslateAnimation to move it. The constructor turns three x
 * positions into a start offset and two gaps. getTranslateMatrix places the cursor absolutely, and
 * getTransAnimation animates relative to firstOffset. Both overwrite curPosition, so it has to
 * match what is actually shown.
 */
package ucux.app.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import ucux.app.R;

public class MinTransAnimUtil {
    public static final int LEAVE_POSITION = 0;
    public static final int ZAN_POSITION = 1;
    public static final int RECEIVE_POSITION = 2;
    int curPosition;
    float firstOffset;
    float secondOffset;
    float thirdOffset;

    public int getCurPosition() {
        return curPosition;
    }

    public void setCurPosition(int curPosition) {
        this.curPosition = curPosition;
    }

    public MinTransAnimUtil(Context mContext, float first,float second,float third) {
        // 加载游标图片
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.line_grey_triangle);
        // 获取图片宽度
        int cursorlineW = bitmap.getWidth();
        // Integer division, so a 15 px bitmap gives 7.
        int halfW=cursorlineW/2;
        //初始化偏移量
        firstOffset=first-halfW;
        // For example, first=100, second=300, third=500 with a 20 px cursor give firstOffset 90,
        // secondOffset 200 and thirdOffset 200.
        secondOffset=second-first;
        thirdOffset=third-second;
    }

    public Matrix getTranslateMatrix(int  i){
        // An unknown index leaves the translation at 0 but is still stored as curPosition.
        float f=0;
        //matrix 设置
        switch (i) {
            case LEAVE_POSITION:
                f=firstOffset;
                break;
            case ZAN_POSITION:
                f=firstOffset+secondOffset;
                break;
            case RECEIVE_POSITION:
                f=firstOffset+secondOffset+thirdOffset;
                break;
        }
        curPosition=i;
        Matrix matrix=new Matrix();
        matrix.postTranslate(f, 0);
        return matrix;
    }

    public Animation getTransAnimation(int desPositon){
        Animation transAnim = null;
        float fromValue=0;
        float toValue=0;
        switch (desPositon) {
            case LEAVE_POSITION:
                // If the cursor is already at the target, or curPosition is unrecognised, this
                // returns null, so callers must handle null.
                if(curPosition==ZAN_POSITION){
                    fromValue=secondOffset;
                }else if(curPosition==RECEIVE_POSITION){
                    fromValue=secondOffset+thirdOffset;
                }else{
                    return transAnim;
                }
                // Values are relative to the matrix start at firstOffset. With the numbers above,
                // zan to leave runs from 200 to 0.
                toValue=0;
                break;
            case ZAN_POSITION:
                if(curPosition==LEAVE_POSITION){
                    fromValue=0;
                }else if(curPosition==RECEIVE_POSITION){
                    fromValue=secondOffset+thirdOffset;
                }else{
                    return transAnim;
                }
                toValue=secondOffset;
                break;
            // Unlike the other two cases there is no early return here. From any other current
            // position, fromValue stays 0.
            case RECEIVE_POSITION:
                if(curPosition==LEAVE_POSITION){
                    fromValue=0;
                }else if(curPosition==ZAN_POSITION){
                    fromValue=secondOffset;
                }
                toValue=thirdOffset+secondOffset;
                break;
        }
        curPosition=desPositon;
        transAnim=new TranslateAnimation(fromValue, toValue, 0, 0);
        // fillAfter keeps the view at the end position once the animation finishes.
        transAnim.setFillAfter(true);
        transAnim.setDuration(300);
        return transAnim;
    }

}
