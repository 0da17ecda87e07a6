/*
 * Unchecked exception for web socket heartbeat failures, offering the four usual RuntimeException
 * constructor forms for message and cause.
 */
package com.valledor.networkface.exception;

/**
 * Signals a failure of the web socket heartbeat.
 */
public class SocketHearBeatException extends RuntimeException{
    public SocketHearBeatException(){
        super();
    }
    public SocketHearBeatException(String message){
        super(message);
    }
    public SocketHearBeatException(Throwable cause){
        super(cause);
    }

    public SocketHearBeatException(String message, Throwable cause){
        super(message, cause);
    }
}
