/*
 * Holds one list entry's name, nota, comentarios, tonalidad, tipo, color and position; only
 * position and color can change after construction.
 */
package com.velsania.mashup;

public class Lista_entrada{

    private String nota,tonalidad;
    private String name,comentarios,color;
    private int tipo,position;

    /**
     * The parameters come in a different order from the field declarations, with name first and
     * tonalidad fourth, so callers must follow this signature rather than the field list.
     */
    public Lista_entrada(String name, String nota, String comentarios,String tonalidad,int tipo,int position,String color){
        this.nota = nota;
        this.name = name;
        this.comentarios = comentarios;
        this.tipo = tipo;
        this.position=position;
        this.color = color;
        this.tonalidad = tonalidad;
    }

    public String get_nota(){
        return nota;
    }

    public String get_name(){
        return name;
    }

    public String get_comentarios(){
        return comentarios;
    }

    public int get_tipo(){
        return tipo;
    }

    public int get_pos(){
        return position;
    }
    public void set_pos(int pos){
        position=pos;
    }

    public void set_color(String color){this.color = color;}

    public String get_color(){return color;}

    public String get_tonalidad(){return tonalidad;}
}
