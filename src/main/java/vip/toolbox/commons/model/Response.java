package vip.toolbox.commons.model;

import lombok.Data;

@Data
public class Response<T> {

    private int code;

    private String msg;

    private T data;
}
