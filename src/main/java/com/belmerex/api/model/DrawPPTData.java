/*
 * Turns a drawing event, given as a type name and JSON text, into a DrawPPTData whose data field
 * holds the matching parsed object. The static factory switches on the type to pick the Gson
 * target class. For freeEnd it first splits a JSON array and parses each element into a
 * DrawDataFree array.
 */
package com.belmerex.api.model;

import com.belmerex.api.tools.GsonTools;

import org.json.JSONArray;
import org.json.JSONException;

public class DrawPPTData {
    /**
     * Its runtime class follows type, so readers must check type before casting.
     */
    private Object data;
    private String type;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * An unknown type matches no case and returns an object with only type set and data null. A
     * null type throws NullPointerException from the string switch.
     */
    public static DrawPPTData getDrawPPTData(String type,String data){
        DrawPPTData mDrawPPTData = new DrawPPTData();
        mDrawPPTData.setType(type);
        switch (type){
            case "line":{
                DrawDataLine mDrawDataLine = GsonTools.getInstance().fromJson(data,DrawDataLine.class);
                mDrawPPTData.setData(mDrawDataLine);
            }break;
            case "rect":{
                DrawDataRect mDrawDataRect = GsonTools.getInstance().fromJson(data,DrawDataRect.class);
                mDrawPPTData.setData(mDrawDataRect);
            }break;
            case "circle":{
                DrawDataCircle mDrawDataCircle = GsonTools.getInstance().fromJson(data,DrawDataCircle.class);
                mDrawPPTData.setData(mDrawDataCircle);
            }break;
            case "text":{
                DrawDataText mDrawDataText = GsonTools.getInstance().fromJson(data,DrawDataText.class);
                mDrawPPTData.setData(mDrawDataText);
            }break;
            // freeStart and freeMove both parse a single DrawDataFree object.
            case "freeStart":{
                DrawDataFree mDrawDataFree = GsonTools.getInstance().fromJson(data,DrawDataFree.class);
                mDrawPPTData.setData(mDrawDataFree);
            }break;
            case "freeMove":{
                DrawDataFree mDrawDataFree = GsonTools.getInstance().fromJson(data,DrawDataFree.class);
                mDrawPPTData.setData(mDrawDataFree);
            }break;
            case "freeEnd":{
                try {
                    // Example: data "[{...},{...}]" yields a DrawDataFree[2], with each element
                    // read as a string and then parsed by Gson. On a JSONException the trace is
                    // printed and data stays null.
                    JSONArray jsonArray = new JSONArray(data);
                    DrawDataFree[] mDrawDataFreeList = new DrawDataFree[jsonArray.length()];
                    for(int i=0;i<jsonArray.length();i++){
                        String data_ = jsonArray.getString(i);
                        DrawDataFree mDrawDataFree = GsonTools.getInstance().fromJson(data_,DrawDataFree.class);
                        mDrawDataFreeList[i] = mDrawDataFree;
                    }
                    mDrawPPTData.setData(mDrawDataFreeList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }break;
        }
        return mDrawPPTData;
    }
}
