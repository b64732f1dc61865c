package com.galvera.Galvera.communication.b;

// Answer callback whose answer is a JSONObject
public interface l extends m
{
}
