package com.fensazo.takingphotos.bean;

/**
 * Posted on EventBus when fresh update info has arrived after a payment.
 */
public class MessageZF {
}
