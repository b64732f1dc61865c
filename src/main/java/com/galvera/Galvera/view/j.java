package com.galvera.Galvera.view;

// The screens
public enum j
{
    AUTH, ADD_CONNECTION
}
