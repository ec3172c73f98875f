/*
 * Stores a rotation angle as either a double, defaulting to 0.0, or an expression string, with
 * enabledExpr telling which one is current. Setting an expression saves the current number into
 * previousExpressionValue, resets the number to 0.0 and clears the movement effect, while setting
 * a number empties the expression. clone copies all fields shallowly through Object.clone.
 */
package com.samsung.gwd.ui.properties.datatype;

public class Angle implements Cloneable{
    public final static double DEFAULT_VALUE = 0.0;
    private double doubleAngle = DEFAULT_VALUE;
    private String stringAngle = "";
    private boolean enabledExpr = false;
    private int movementEffect = 0;

    /**
     * Initialized from doubleAngle, which works because that field is declared and set above it,
     * so the value here is 0.0.
     */
    private double previousExpressionValue = doubleAngle;
    
    public Angle(){
    }
    
    public Angle(double i){
        setAngle(i);
    }
    
    public Angle(String s){
        setAngle(s);
    }
    
    /**
     * setAngle(String) zeroes movementEffect, so the effect has to be assigned after that call, as
     * done here.
     */
    public Angle(String s, int effect){
        setAngle(s);
        movementEffect = effect;
    }
    
    public void setAngle(double i){
        doubleAngle = i;
        stringAngle = "";
        enabledExpr = false;
    }
    
    public void setAngle(String s){
        stringAngle = s;
        previousExpressionValue = doubleAngle;
        doubleAngle = DEFAULT_VALUE;
        enabledExpr = true;
        movementEffect = 0;
    }
    
    public double getAngle(){
        return doubleAngle;
    }
    
    public String getAngleExpr(){
        return stringAngle;
    }
    
    public Boolean isUsingExpr(){
        return enabledExpr;
    }
    
    /**
     * Any nonzero input, such as 5 or -1, is stored as 1.
     */
    public void setMovementEffect(int i){
        if( i ==0 )
            movementEffect = 0;
        else
            movementEffect = 1;
    }

    public int getMovementEffect() {
        return movementEffect;
    }
    
    public double getPreviousExpressionValue() {
        return previousExpressionValue;
    }

    public void setPreviousExpressionValue(double previousExpressionValue) {
        this.previousExpressionValue = previousExpressionValue;
    }

    @Override
    public Angle clone() throws CloneNotSupportedException {
        return (Angle)super.clone();
    }
}
