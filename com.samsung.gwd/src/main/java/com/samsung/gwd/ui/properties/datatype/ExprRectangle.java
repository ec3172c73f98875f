/*
 * Holds separate x and y expression strings for a rectangle, where an empty string means that axis
 * uses no expression. setX and setY derive each axis flag from the string they receive, and
 * isUsingExpr is true when either axis has an expression. The movement effect and the two previous
 * values are plain stored fields that callers set and read.
 */
package com.samsung.gwd.ui.properties.datatype;

public class ExprRectangle{
    private String exprX ="";
    private String exprY ="";
    private boolean enabledExprX = false;
    private boolean enabledExprY = false;
    private int movementEffect = 0;
    
    private double previousExprXValue = 0.0; 
    private double previousExprYValue = 0.0; 
    
    public ExprRectangle() {}

    /**
     * setX and setY call equals on their argument, so passing a null x or y throws a
     * NullPointerException here.
     */
    public ExprRectangle(String x, String y, int effect) {
        setX(x);
        setY(y);
        setMovementEffect(effect);
    }
    
    public String getX() {
        return exprX;
    }

    public void setX(String exprX) {
        if(exprX.equals(""))
            enabledExprX=false;
        else
            enabledExprX=true;
        this.exprX = exprX;
    }
    
    public String getY() {
        return exprY;
    }

    public void setY(String exprY) {
        if(exprY.equals(""))
            enabledExprY=false;
        else
            enabledExprY=true;
        this.exprY = exprY;
    }
    
    public Boolean isUsingExprX() {
        return enabledExprX;
    }
    
    public Boolean isUsingExprY() {
        return enabledExprY;
    }
    
    /**
     * For example, x set to an expression and y set to "" gives true; only when both strings are
     * empty is the result false.
     */
    public Boolean isUsingExpr() {
        if(!enabledExprX && !enabledExprY)
            return false;
        else 
            return true;
    }

    public int getMovementEffect() {
        return movementEffect;
    }

    public void setMovementEffect(int movementEffect) {
        this.movementEffect = movementEffect;
    }
    
    public double getPreviousExprXValue() {
        return previousExprXValue;
    }

    public void setPreviousExprXValue(double previousExprXValue) {
        this.previousExprXValue = previousExprXValue;
    }
    
    public double getPreviousExprYValue() {
        return previousExprYValue;
    }

    public void setPreviousExprYValue(double previousExprYValue) {
        this.previousExprYValue = previousExprYValue;
    }
    
    
}
