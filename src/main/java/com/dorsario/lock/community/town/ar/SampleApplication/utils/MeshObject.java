/*
 * Defines a buffer-kind enum for mesh data: vertices, texture coordinates, normals and indices.
 */
package com.dorsario.lock.community.town.ar.SampleApplication.utils;

public abstract class MeshObject {

    public enum BUFFER_TYPE {
        BUFFER_TYPE_VERTEX, BUFFER_TYPE_TEXTURE_COORD, BUFFER_TYPE_NORMALS, BUFFER_TYPE_INDICES,
    }
}
