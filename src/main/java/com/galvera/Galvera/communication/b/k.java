package com.galvera.Galvera.communication.b;

// Answer callback whose answer is a JSONArray
public interface k extends m
{
}
