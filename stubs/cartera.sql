-- Stand-in for what the company's PostgreSQL server holds for the app: one table of loans and
-- sclientemovil(usuario, sucursal), which returns that user's loans on that branch. The app
-- stores columns 1-16 and 24-26; 17-23 stay on the server.
drop function if exists sclientemovil(text, text);
drop table if exists prestamos;

create table prestamos (
    clienteid int, prestamoid int, clave text, nombre text, noprestamo text,
    capital float, interes float, moratorio float, iva float, gtocobranza float, total float,
    abono float, deposito float, foliomovil int, esquema text, usuarioid text,
    sucursal text, fechaprestamo date, plazo int, tasa float, telefono text, aval text, estatus text,
    diasatraso int, fechavencimiento date, domicilio text);

insert into prestamos values
(101, 1, 'C101', 'Maria Lopez', 'P-1', 5000, 250.5, 0, 40.08, 0, 5290.58, 0, 0, 1, 'SEMANAL', 'cobrador7',
 'sucursal7', '2026-09-01', 16, 5.01, '5550001', 'Jose Lopez', 'VIGENTE', 0, '2026-12-21', 'Calle Uno 10'),
(102, 2, 'C102', 'Juan Perez', 'P-2', 3000, 150, 45.75, 31.32, 50, 3277.07, 500, 500, 2, 'QUINCENAL', 'cobrador7',
 'sucursal7', '2026-08-15', 12, 5, '5550002', 'Ana Perez', 'VENCIDO', 12, '2026-12-04', null),
(103, 3, 'C103', 'Rosa Diaz', 'P-3', 8000, 400, 0, 64, 0, 8464, 0, 0, 3, 'MENSUAL', 'cobrador7',
 'sucursal7', '2026-10-01', 6, 5, '5550003', 'Luis Diaz', 'VIGENTE', 0, '2027-01-01', 'Avenida Dos 22'),
(104, 4, 'C104', 'Otro Cobrador', 'P-4', 1000, 50, 0, 8, 0, 1058, 0, 0, 4, 'SEMANAL', 'cobrador3',
 'sucursal7', '2026-11-01', 16, 5, '5550004', 'Sin Aval', 'VIGENTE', 0, '2026-12-28', 'Calle Tres 3'),
(105, 5, 'C105', 'Otra Sucursal', 'P-5', 2000, 100, 0, 16, 0, 2116, 0, 0, 5, 'SEMANAL', 'cobrador7',
 'sucursal3', '2026-11-01', 16, 5, '5550005', 'Sin Aval', 'VIGENTE', 0, '2026-12-28', 'Calle Cuatro 4');

create function sclientemovil(usuario text, sucursal text) returns setof prestamos
language sql stable as
'select * from prestamos p where p.usuarioid = usuario and p.sucursal = sclientemovil.sucursal';
