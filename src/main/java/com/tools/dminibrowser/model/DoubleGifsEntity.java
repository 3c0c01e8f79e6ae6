/*
 * Holds two GifsEntity items as a pair, so that they can be treated as one INewsBean entry. Either
 * slot stays null until its setter is called.
 */
package com.tools.dminibrowser.model;

public class DoubleGifsEntity implements INewsBean{
    private GifsEntity mOneGifsEntity;
    private GifsEntity mSecondGifsEntity;

    public GifsEntity getOneGifsEntity() {
        return mOneGifsEntity;
    }

    public void setOneGifsEntity(GifsEntity mOneGifsEntity) {
        this.mOneGifsEntity = mOneGifsEntity;
    }

    public GifsEntity getSecondGifsEntity() {
        return mSecondGifsEntity;
    }

    public void setSecondGifsEntity(GifsEntity mSecondGifsEntity) {
        this.mSecondGifsEntity = mSecondGifsEntity;
    }
}
