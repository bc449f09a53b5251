package com.lanlenia.justnow.datalayer;

import org.json.JSONObject;

/**
 * Class for all DTO will extends this abstract class to create, modify and manipulate data.
 */
public abstract class DtoModel {

    /**
     * Subclasses convert themselves to JSON; toDtoObject returns Object, so callers cast the
     * result.
     */
    abstract public JSONObject toJSONObject() throws Exception;

    abstract public String toJSONString() throws Exception;

    abstract public Object toDtoObject(String jsonString) throws Exception;
}
