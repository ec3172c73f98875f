/*
 * Stores an opacity that is either a fixed integer, defaulting to 255, or an expression string,
 * with enabledExpr recording which one is active. Each setter clears the other form, and switching
 * to an expression first saves the current integer into previousExpressionValue and resets the
 * integer to 255. The movement effect is stored and returned unchanged, and clone copies every
 * field shallowly through Object.clone.
 */
package com.samsung.gwd.ui.properties.datatype;

public class Alpha implements Cloneable {
    public final static int DEFAULT_VALUE = 255;
    private int intAlpha = DEFAULT_VALUE;
    private String stringAlpha = "";
    private boolean enabledExpr = false;
    private int  movementEffect = 0;

    /**
     * Starts at 100, not at DEFAULT_VALUE, until setAlpha(String) or setPreviousExpressionValue
     * overwrites it.
     */
    private double previousExpressionValue = 100;
    
    public Alpha(){
    }
    
    public Alpha(int i){
        setAlpha(i);
    }
    
    public Alpha(String s){
        setAlpha(s);
    }
    
    public Alpha(String s, int movement){
        setAlpha(s);
        setMovementEffect(movement);
    }
    
    public void setAlpha(int i){
        intAlpha = i;
        stringAlpha = "";
        enabledExpr = false;
    }
    
    public void setAlpha(String s){
        stringAlpha = s;
        previousExpressionValue = intAlpha;
        intAlpha = DEFAULT_VALUE;
        enabledExpr = true;
        
    }
    
    public int getAlpha(){
        return intAlpha;
    }
    
    public String getAlphaExpr(){
        return stringAlpha;
    }
    
    public Boolean isUsingExpr(){
        return enabledExpr;
    }
    
    @Override
    public Alpha clone() throws CloneNotSupportedException {
        return (Alpha)super.clone();
    }

    public int getMovementEffect() {
        return movementEffect;
    }

    public void setMovementEffect(int movementEffect) {
        this.movementEffect = movementEffect;
    }

    public double getPreviousExpressionValue() {
        return previousExpressionValue;
    }

    public void setPreviousExpressionValue(double previousExpressionValue) {
        this.previousExpressionValue = previousExpressionValue;
    }
}
