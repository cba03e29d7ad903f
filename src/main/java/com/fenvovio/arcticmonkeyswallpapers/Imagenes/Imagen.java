package com.fenvovio.arcticmonkeyswallpapers.Imagenes;

/**
 * One wallpaper as stored under "Imagenes/<key>" and "Mis usuarios/<uid>/Favoritos/<Id>". The
 * database fills it through the empty constructor and the setters.
 */
public class Imagen {

    String id;
    String imagen;
    int vistas;

    public Imagen() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getVistas() {
        return vistas;
    }

    public void setVistas(int vistas) {
        this.vistas = vistas;
    }
}
